/*
 * Tests the confirm dialog's two buttons, the star rating bar and the segmented radio group by
 * clicking their views directly. The dialog must run only the caller's listener and close either
 * way. The rating and segment views must report the clicked choice.
 */
package au.com.welvavan.evie.Views;

import static org.junit.Assert.*;

import android.content.Context;
import android.widget.Button;

import au.com.welberia.iag18.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChoiceViewsTest {

    private final Context c = RuntimeEnvironment.getApplication();

    @Test
    public void confirmButtonsRunTheCallersListenerAndClose() {
        ConfirmDialog dialog = new ConfirmDialog(c);
        final int[] clicks = {0};
        dialog.setPositiveButton("Yes", v -> clicks[0]++);
        // A null listener is allowed; the negative button still closes the dialog.
        dialog.setNegativeButton("No", null);
        dialog.show();
        ((Button) dialog.findViewById(R.id.confirm_dialog_positive)).performClick();
        assertEquals(1, clicks[0]);
        assertFalse(dialog.isShowing());
        // Shows the dialog again so the negative button can be clicked while it is visible.
        dialog.show();
        ((Button) dialog.findViewById(R.id.confirm_dialog_negative)).performClick();
        // The count is unchanged, so the negative button did not run the positive listener.
        assertEquals(1, clicks[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void ratingAndSegmentsReturnTheChosenValue() {
        StarRatingBar stars = new StarRatingBar(c);
        stars.configure(R.drawable.feedback_star, R.drawable.feedback_star_selected, 1, 2);
        stars.buildStars();
        // Before any click the rating's data is "0".
        assertEquals("0", stars.getData());
        stars.getChildAt(3).performClick();
        // Clicking the fourth star, at child index 3, selects rating 4, counted from one.
        assertEquals(4, stars.getSelectedIndex());

        SegmentedRadioGroup group = new SegmentedRadioGroup(c);
        group.setOptions(new String[] {"No", "Yes"});
        assertFalse(group.hasSelection());
        group.getChildAt(1).performClick();
        assertTrue(group.hasSelection());
        // The data is the clicked option's index as text, here "1" for "Yes".
        assertEquals("1", group.getData());
    }
}
