/*
 * Checks the note editor opened from a session page. Text typed and left with a back press is
 * saved and synced to the server under the profile. Reopening the editor shows the session title
 * with the text, and sharing starts an intent that wraps a text intent holding the note. openNotes
 * reaches NotesClickListener by reflection and builds it from the current fragment, so the session
 * page must be showing when it is called.
 */
package au.com.welvavan.evie.feed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Core.base.ContentFragment;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.LanguageSettings;

import java.lang.reflect.Constructor;

import com.google.gson.JsonObject;

import org.junit.Test;

/** The note editor, opened by a session page's notes button: load, save on leaving and sync, share. */
public class NotesScreenTest extends AppTest {

    private static void openNotes(Loader loader) throws Exception {
        // The listener's constructor takes a ContentFragment and is not accessible here, hence
        // setAccessible before newInstance.
        Constructor<?> notesButton = Class.forName("au.com.welvavan.evie.Core.base.NotesClickListener")
                .getDeclaredConstructor(ContentFragment.class);
        notesButton.setAccessible(true);
        ((View.OnClickListener) notesButton.newInstance(loader.getCurrentFragment())).onClick(null);
        settle(loader);
    }

    @Test
    public void noteIsSavedAndSyncedOnLeavingThenLoadsAndShares() throws Exception {
        // A saved profileId gives the sync a profile to key its rows by.
        LanguageSettings login = new LanguageSettings();
        login.profileId = "8f14e45f-ceea-467f-a0e6-1d2a8e6f5c11";
        login.save(c);
        Loader loader = launch();
        tap(loader, "Program");
        tap(loader, "Day 1");
        tap(loader, "Opening Keynote");
        openNotes(loader);
        assertTrue(loader.getCurrentFragment() instanceof NoteEditFragment);
        ((EditText) loader.findViewById(R.id.notes_edittext)).setText("Ask about flood models");
        loader.onBackPressed();
        settle(loader);

        // The synced row is found under the profile id and the note's key, and its data field
        // holds the note text.
        JsonObject row = server.syncRows.get(login.profileId).get("2|nn-22-1");
        assertEquals("Ask about flood models", row.get("data").getAsString());

        openNotes(loader);
        assertTrue(screen(loader).contains("Opening Keynote\n  Ask about flood models"));
        loader.findViewById(R.id.notes_share).performClick();
        // The started activity carries the share intent in EXTRA_INTENT, as a chooser intent does.
        Intent share = shadowOf(loader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Ask about flood models", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
