/*
 * The start command's launcher (not part of the app): starts the server stand-in, runs the app's
 * launcher activity (Loader) in Robolectric, prints the texts the screen shows, then taps the
 * texts named in -Dtap="A,B" in turn, printing each screen (the dialog on top, if one shows). An
 * activity the app starts becomes the screen until it finishes; a permission asked for is granted,
 * as a user allowing it would; an intent for another app is printed. Run: see README.md.
 */
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.Loader;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        EventServer.start(RuntimeEnvironment.getApplication().getString(R.string.api_base_url));
        Loader loader = Robolectric.buildActivity(Loader.class).setup().get();
        settle(loader);
        print(loader, "start");
        String taps = System.getProperty("tap", "");
        Deque<Activity> screens = new ArrayDeque<>();
        screens.push(loader);
        for (String name : taps.isEmpty() ? new String[0] : taps.split(",")) {
            View view = find(root(screens.peek()), name.trim());
            if (view == null) {
                System.out.println("== no \"" + name.trim() + "\" on the screen");
                break;
            }
            tap(view);
            settle(screens.peek());
            for (Intent started = next(screens.peek()); started != null; started = next(screens.peek())) {
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                    ShadowActivity.PermissionsRequest request = Shadows.shadowOf(screens.peek()).getLastRequestedPermission();
                    Shadows.shadowOf(screens.peek().getApplication()).grantPermissions(request.requestedPermissions);
                    // The new array is all zeros, which is PackageManager.PERMISSION_GRANTED, so
                    // every permission asked for reads as granted; on a device the user may deny
                    // some.
                    int[] granted = new int[request.requestedPermissions.length];
                    screens.peek().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                } else if (started.getComponent() != null) {
                    screens.push(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get());
                } else {
                    System.out.println("== sent " + started.getAction() + " " + started.getExtras());
                }
                settle(screens.peek());
            }
            while (screens.size() > 1 && screens.peek().isFinishing()) {
                screens.pop();
            }
            print(screens.peek(), name.trim());
        }
    }

    private static Intent next(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Lets the app's background calls and the main looper run until the screen stops changing. */
    public static void settle(Activity activity) throws InterruptedException {
        String last = null;
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            String now = texts(root(activity), new StringBuilder()).toString();
            if (now.equals(last) && i > 3) return;
            last = now;
        }
    }

    /** The dialog showing on top, else the activity's window. */
    public static View root(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    static void print(Activity activity, String step) {
        System.out.println("== " + step);
        System.out.print(texts(root(activity), new StringBuilder()));
    }

    public static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && (text.contentEquals(((TextView) view).getText())
                || ((TextView) view).getText().length() == 0 && ((TextView) view).getHint() != null && text.contentEquals(((TextView) view).getHint()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A click on the view, or on the list row or clickable parent that holds it. */
    public static void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }
}
