/*
 * Drives the speaker, exhibitor and program lists through the inherited helpers: open taps through
 * the named screens, settle lets queued work finish, and screen reads the visible text. Each test
 * changes one input and checks the list text that follows: the search box, the category picker,
 * the content database or the server's module data.
 */
package au.com.welvavan.evie.Core;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import au.com.welberia.iag18.R;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


/** The module lists (SearchableListFragment): text search, category filter, no data. */
public class SearchableListTest extends ContentTest {

    @Test
    public void searchFiltersTheSpeakersAndSaysWhenNothingMatches() throws Exception {
        open("Speakers");
        EditText search = (EditText) loader.findViewById(R.id.filter_search_text);
        // An upper-case query still finds the mixed-case name, so matching ignores case, while the
        // other speaker must drop out.
        search.setText("NAIR");
        settle(loader);
        assertTrue(screen(loader).contains("Priya Nair"));
        assertFalse(screen(loader).contains("Alex Morgan"));

        // A word found in no speaker gives the empty-result message instead of a blank list.
        search.setText("underwriting");
        settle(loader);
        assertTrue(screen(loader).contains("No Search Results"));

        // Clearing the query brings every row back and must also remove the message.
        search.setText("");
        settle(loader);
        assertTrue(screen(loader).contains("Alex Morgan"));
        assertFalse(screen(loader).contains("No Search Results"));
    }

    @Test
    public void categoryFilterShowsTheChosenCategorysExhibitors() throws Exception {
        open("Exhibitors", "Categories");
        // open stops on the category filter, so the latest dialog is the picker, and a choice only
        // applies after its done button.
        Dialog picker = ShadowDialog.getLatestDialog();
        tapIn(picker, "Insurers");
        picker.findViewById(R.id.choice_dialog_done).performClick();
        settle(loader);
        String list = screen(loader);
        assertTrue(list, list.contains("Southern Re") && list.contains("Harbour Mutual"));
        assertFalse(list, list.contains("ClaimSoft"));
        // The filter's label shows the chosen category.
        assertEquals("Insurers", ((TextView) loader.findViewById(R.id.filter_categories_text)).getText().toString());
    }

    @Test
    public void listShowsChangedContentOnReturn() throws Exception {
        open("Speakers", "Alex Morgan");
        // The name changes in the content database while the speaker's page is open, so the list
        // can only show it if it reloads on return.
        content("REPLACE INTO res_string VALUES (31, 1, 1, 'Alex Morgan-Reid')");
        loader.onBackPressed();
        settle(loader);
        assertTrue(screen(loader).contains("Alex Morgan-Reid"));
    }

    @Test
    public void listWithoutModulesShowsNoData() throws Exception {
        // The loop runs over a deep copy so rows can be removed from the real array mid-loop.
        // Gson's remove matches by content, so each copy finds its original. The parent is
        // compared as compact JSON text, so [21,2] must be written without spaces.
        for (JsonElement module : server.data.getAsJsonArray("modules").deepCopy()) {
            if (module.getAsJsonObject().has("parent") && module.getAsJsonObject().get("parent").toString().equals("[21,2]")) {
                server.data.getAsJsonArray("modules").remove(module);
            }
        }
        open("Program", "Day 2");
        assertTrue(screen(loader), screen(loader).contains("Nothing here yet"));
    }
}
