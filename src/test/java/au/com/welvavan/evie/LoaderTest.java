package au.com.welvavan.evie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.Core.base.SearchableListFragment;
import au.com.welvavan.evie.Models.DbTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.AppLauncher;
import standin.EventServer;

/** The start: Loader against the server stand-in, its menu, and init's other results. */
public class LoaderTest extends DbTest {

    protected EventServer server;

    @Before
    public void startServer() {
        server = EventServer.start(c.getString(R.string.api_base_url));
        server.reset();
    }

    @After
    public void stopServer() {
        EventServer.start(c.getString(R.string.api_base_url)).stop();
    }

    protected Loader launch() throws Exception {
        Loader loader = Robolectric.buildActivity(Loader.class).setup().get();
        AppLauncher.settle(loader);
        return loader;
    }

    protected static String screen(Loader loader) {
        return AppLauncher.texts(loader.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    @Test
    public void menuListsTheDataFilesModulesAndOpensThem() throws Exception {
        Loader loader = launch();
        assertNotNull(loader.getSupportFragmentManager().findFragmentByTag("MenuFragment"));
        String menu = screen(loader);
        for (String title : new String[] {"Program", "Speakers", "Exhibitors", "Find your way"}) {
            assertTrue(menu, menu.contains(title));
        }
        AppLauncher.tap(AppLauncher.find(loader.getWindow().getDecorView(), "Program"));
        AppLauncher.settle(loader);
        assertTrue(loader.getCurrentFragment() instanceof SearchableListFragment);
        assertTrue(screen(loader).contains("Day 2"));
        loader.onBackPressed();
        AppLauncher.settle(loader);
        assertTrue(loader.getSupportFragmentManager().findFragmentByTag("MenuFragment").isVisible());
    }

    @Test
    public void offlineStartUsesCachedContentOrSaysSo() throws Exception {
        server.stop();
        launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_message));

        server = EventServer.start(c.getString(R.string.api_base_url));
        launch();
        server.stop();
        Loader offline = launch();
        assertTrue(screen(offline).contains("Exhibitors"));
    }

    @Test
    public void tooOldBuildOpensTheStoreLink() throws Exception {
        server.project().addProperty("minBuildVersion", 99);
        Loader loader = launch();
        Intent store = shadowOf(loader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(server.project().get("storeLink").getAsString(), store.getDataString());
        assertTrue(loader.isFinishing());
    }
}
