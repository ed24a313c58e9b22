/*
 * Builds one equal-width TextView per option string and keeps the chosen index; each tap stores
 * the tapped view's index and recolours every toggle. Text size is read only by setOptions, and
 * the four colours on each redraw, so the setters must run before setOptions for the first drawing
 * to use them. hasSelection and getData report the choice.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of toggles of which one can be chosen. The chosen toggle takes the highlight colour.
 */
public class SegmentedRadioGroup extends LinearLayout implements View.OnClickListener {
    private int textSize = 16;
    private int buttonBackgroundColour;
    private int selectedTextColour;
    private int unselectedTextColour;
    private int highlightColour;
    private int selectedIndex = -1;

    public SegmentedRadioGroup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setButtonBackgroundColour(int colour) {
        buttonBackgroundColour = colour;
    }

    public void setSelectedTextColour(int colour) {
        selectedTextColour = colour;
    }

    public void setUnselectedTextColour(int colour) {
        unselectedTextColour = colour;
    }

    public void setHighlightColour(int colour) {
        highlightColour = colour;
    }

    public void setOptions(String[] options) {
        removeAllViews();
        // New options drop any earlier choice, so right after setOptions nothing is selected and
        // getData gives "-1".
        selectedIndex = -1;
        // A 2 dp gap in pixels: on a screen of density 3 that is 6 px, set left of every toggle
        // but the first.
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        for (int i = 0; i < options.length; i++) {
            TextView button = new TextView(getContext());
            // Width 0 with weight 1 gives each toggle an equal share of the row's width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            if (i > 0)
                params.leftMargin = gap;
            button.setLayoutParams(params);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            button.setText(options[i]);
            button.setTag(Integer.valueOf(i));
            button.setClickable(true);
            button.setOnClickListener(this);
            addView(button);
        }
        updateButtons();
    }

    @Override
    public void onClick(View view) {
        // The tag holds the position set in setOptions; tapping the chosen toggle again keeps it
        // chosen, so no tap can clear the choice.
        selectedIndex = (Integer) view.getTag();
        updateButtons();
    }

    private void updateButtons() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView button = (TextView) getChildAt(i);
            boolean selected = i == selectedIndex;
            button.setSelected(selected);
            button.setBackgroundColor(selected ? highlightColour : buttonBackgroundColour);
            button.setTextColor(selected ? selectedTextColour : unselectedTextColour);
        }
    }

    public boolean hasSelection() {
        return selectedIndex >= 0;
    }

    /** The chosen option's index as text, "-1" when none is chosen. */
    public String getData() {
        return Integer.toString(selectedIndex);
    }
}
