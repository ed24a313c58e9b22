/*
 * Checks how Loader starts against the server held in AppTest's server field: the menu built from
 * the data files, startup when the server cannot be reached, and the minimum-build check. Each
 * test launches the activity afresh, and a test may stop the server or start a new one at
 * api_base_url.
 */
package au.com.welvavan.evie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.Core.base.SearchableListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.EventServer;

/** The start: Loader against the server stand-in, its menu, and init's other results. */
public class LoaderTest extends AppTest {

    @Test
    public void menuListsTheDataFilesModulesAndOpensThem() throws Exception {
        Loader loader = launch();
        // The menu fragment is found by its tag "MenuFragment", which is also how visibility is
        // checked after going back.
        assertNotNull(loader.getSupportFragmentManager().findFragmentByTag("MenuFragment"));
        String menu = screen(loader);
        for (String title : new String[] {"Program", "Speakers", "Exhibitors", "Find your way"}) {
            assertTrue(menu, menu.contains(title));
        }
        tap(loader, "Program");
        assertTrue(loader.getCurrentFragment() instanceof SearchableListFragment);
        assertTrue(screen(loader).contains("Day 2"));
        loader.onBackPressed();
        settle(loader);
        assertTrue(loader.getSupportFragmentManager().findFragmentByTag("MenuFragment").isVisible());
    }

    @Test
    public void offlineStartUsesCachedContentOrSaysSo() throws Exception {
        // With the server stopped and no content cached, the launch shows a dialog that contains
        // the confirm-dialog message view.
        server.stop();
        launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_message));

        server = EventServer.start(c.getString(R.string.api_base_url));
        // One launch while the server is up caches the content. The later launch with the server
        // stopped still shows the menu from that cache.
        launch();
        server.stop();
        Loader offline = launch();
        assertTrue(screen(offline).contains("Exhibitors"));
    }

    @Test
    public void tooOldBuildOpensTheStoreLink() throws Exception {
        // A minBuildVersion of 99 is expected to be above the app's build, so Loader opens
        // storeLink with ACTION_VIEW and finishes itself.
        server.project().addProperty("minBuildVersion", 99);
        Loader loader = launch();
        Intent store = shadowOf(loader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(server.project().get("storeLink").getAsString(), store.getDataString());
        assertTrue(loader.isFinishing());
    }
}
