package au.com.welvavan.evie.feed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.LanguageSettings;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.AppLauncher;

/** Feed screens opened from the menu of the running app, on a screen tall enough for the whole menu. */
@Config(qualifiers = "w360dp-h3000dp")
abstract class FeedTest extends AppTest {

    /**
     * The profile id login() saves, also used to look up the logged-in user's profile on the
     * server.
     */
    static final String JORDAN = "8f0c0a01-feed-4a00-8000-000000000001";

    /**
     * Only the profile id is set. Saving it is what makes the app logged in.
     */
    void login() {
        LanguageSettings login = new LanguageSettings();
        login.profileId = JORDAN;
        login.save(c);
    }

    /** A comment of the server's event data. */
    JsonObject comment(String id) {
        for (JsonElement comment : server.data.getAsJsonArray("comments")) {
            if (id.equals(comment.getAsJsonObject().get("commentId").getAsString())) return comment.getAsJsonObject();
        }
        // Null when no comment has the id, so chained calls on the result throw.
        return null;
    }

    Loader open(String menuTitle) throws Exception {
        Loader loader = launch();
        // Settles before tapping so the menu is built and its titles can be found.
        settle(loader);
        tap(loader, menuTitle);
        return loader;
    }

    <T> T screenOf(Loader loader, Class<T> type) {
        // Throws ClassCastException if the shown fragment is of another type.
        return type.cast(loader.getCurrentFragment());
    }

    static Intent started(Activity activity) {
        // Each call takes the next recorded intent, so a second call does not return the same one.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the text in the dialog shown last. */
    static void tapInDialog(Loader loader, String text) throws Exception {
        AppLauncher.tap(AppLauncher.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        settle(loader);
    }

    /** A touch that goes down at y and up at y + dy. */
    static void swipe(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        // Both events are at x 20, the down at y 10, and 100 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, 10 + dy, 0));
    }
}
