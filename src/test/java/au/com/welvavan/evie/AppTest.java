package au.com.welvavan.evie;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.Models.DbTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import standin.AppLauncher;
import standin.EventServer;

/** A test of the running app: the server stand-in, and the app started from its Loader. */
public abstract class AppTest extends DbTest {

    protected EventServer server;

    @Before
    public void startServer() {
        // Serves the app's configured API base URL. The reset makes each test start from the
        // server's initial data.
        server = EventServer.start(c.getString(R.string.api_base_url));
        server.reset();
    }

    @After
    public void stopServer() {
        EventServer.start(c.getString(R.string.api_base_url)).stop();
    }

    protected Loader launch() throws Exception {
        // setup() takes the activity through create, start and resume, and then the app is left to
        // settle.
        Loader loader = Robolectric.buildActivity(Loader.class).setup().get();
        AppLauncher.settle(loader);
        return loader;
    }

    protected static void settle(Loader loader) throws Exception {
        AppLauncher.settle(loader);
    }

    /**
     * Every text under the window, for contains checks and failure messages.
     */
    protected static String screen(Loader loader) {
        return AppLauncher.texts(loader.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    /** Taps the text shown on the screen (its row or button) and lets the app settle. */
    protected static void tap(Loader loader, String text) throws Exception {
        AppLauncher.tap(AppLauncher.find(loader.getWindow().getDecorView(), text));
        AppLauncher.settle(loader);
    }
}
