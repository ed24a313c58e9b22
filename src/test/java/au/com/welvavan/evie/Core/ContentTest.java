package au.com.welvavan.evie.Core;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;

import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Loader;

import standin.AppLauncher;

/** Tests of the content screens: the app started, then the texts tapped in turn. */
public abstract class ContentTest extends AppTest {

    protected Loader loader;

    /**
     * Launches afresh, then taps each text in order, waiting for each one to appear.
     */
    protected Loader open(String... taps) throws Exception {
        loader = launch();
        for (String text : taps) go(text);
        return loader;
    }

    /** Taps the text once the screen shows it. */
    protected void go(String text) throws Exception {
        View view = AppLauncher.find(loader.getWindow().getDecorView(), text);
        // Settles up to five more times before failing, for screens that load in stages.
        for (int i = 0; view == null && i < 5; i++) {
            settle(loader);
            view = AppLauncher.find(loader.getWindow().getDecorView(), text);
        }
        // The message lists the screen's texts, so a failure shows what was there.
        assertNotNull(text + " in " + screen(loader), view);
        AppLauncher.tap(view);
        settle(loader);
    }

    protected static void tapIn(Dialog dialog, String text) {
        AppLauncher.tap(AppLauncher.find(dialog.getWindow().getDecorView(), text));
    }
}
