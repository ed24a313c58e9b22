/*
 * Checks the photo log screen. Photos are added through the content picker the app starts and
 * captioned in a dialog. A photo can be opened full screen, and a long-press menu edits its
 * caption, replaces its image or deletes it. Added photos must still show after the screen returns
 * from the back stack. The pick helper only works right after the camera button is clicked,
 * because it expects the last started intent to be the ACTION_GET_CONTENT one.
 */
package au.com.welvavan.evie.feed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.Loader;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ImageLogTest extends FeedTest {

    /** Picks the file in the gallery the app opened and captions it. */
    static void pick(Loader loader, String file, String caption) throws Exception {
        Intent gallery = started(loader);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File photo = new File(loader.getCacheDir(), file);
        // Three bytes are written so the file exists and has content before its Uri is returned as
        // the pick.
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // The result goes back against the same intent the app started, with RESULT_OK and the
        // file's Uri as data, as if the user picked it.
        shadowOf(loader).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        settle(loader);
        // The caption dialog only appears once the result has been handled, so it is filled after
        // settle.
        caption(loader, caption);
    }

    static void caption(Loader loader, String caption) throws Exception {
        // The latest dialog is taken as the caption prompt; its first EditText gets the text and
        // the positive button confirms it.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        field(prompt.getWindow().getDecorView()).setText(caption);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(loader);
    }

    /**
     * Searches the view tree depth first and returns the first EditText, or null when there is
     * none. The loop condition tests instanceof on every pass, so a leaf view that is not a group
     * ends the search at once.
     */
    static EditText field(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void addOpenCaptionReplaceAndDelete() throws Exception {
        Loader loader = open("Photo Log");
        assertTrue(screen(loader).contains("No photos yet"));
        loader.findViewById(R.id.image_log_camera).performClick();
        pick(loader, "stand.jpg", "Our stand");
        GridView grid = (GridView) loader.findViewById(R.id.image_log_grid);
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(screen(loader).contains("Our stand"));

        // The full-view intent carries the caption as imageDesc and a file path as imageUri, and
        // that file must exist.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent full = started(loader);
        assertEquals("Our stand", full.getStringExtra("imageDesc"));
        assertTrue(new File(full.getStringExtra("imageUri")).exists());

        // The long-click listener is called directly to open the item menu.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        tapInDialog(loader, "Edit Caption");
        caption(loader, "Our stand, day 2");
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        tapInDialog(loader, "Replace image from Gallery");
        // Replace runs the picker again and asks for a new caption; the grid still holds one
        // photo, now showing the new caption.
        pick(loader, "crowd.jpg", "The crowd");
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(screen(loader).contains("The crowd"));

        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        tapInDialog(loader, "Delete");
        // Delete asks for confirmation, so the second tap on DELETE is the one that removes the
        // photo.
        tapInDialog(loader, "DELETE");
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void eachPhotoKeepsItsOwnFile() throws Exception {
        Loader loader = open("Photo Log");
        loader.findViewById(R.id.image_log_camera).performClick();
        pick(loader, "stand.jpg", "Our stand");
        loader.findViewById(R.id.image_log_camera).performClick();
        pick(loader, "crowd.jpg", "The crowd");
        GridView grid = (GridView) loader.findViewById(R.id.image_log_grid);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        tapInDialog(loader, "Delete");
        // Deleting the first of two photos must leave exactly one.
        tapInDialog(loader, "DELETE");
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void photosStayWhenTheScreenComesBackFromTheBackStack() throws Exception {
        Loader loader = open("Photo Log");
        loader.findViewById(R.id.image_log_camera).performClick();
        pick(loader, "stand.jpg", "Our stand");
        // Pushing a blank Fragment onto the back stack covers the log, and the back press returns
        // to it; the caption must still be on screen.
        loader.showFragment(new Fragment(), 0, true);
        settle(loader);
        loader.onBackPressed();
        settle(loader);
        assertTrue(screen(loader), screen(loader).contains("Our stand"));
    }
}
