/*
 * Feeds pushes and alarms into a launched Loader, either as an ordered broadcast or as the intent
 * a tapped notification starts it with. It then reads the dialog on top with shown() and presses
 * its buttons with press(). The Type extra chooses what the app does, and each test checks one
 * type's dialog text and where its buttons lead: on screen, in a started activity or in the
 * server's data. The last two tests cover the menu's back-to-exit and the camera permission the
 * scanner asks for.
 */
package au.com.welvavan.evie.Core.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.Core.CoreAchievementOverlay;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.feed.MessagingFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonParser;

/** Pushes and alarms (the ordered ALERT broadcast, or a notification's intent), back, permissions. */
public class AlertsTest extends JobTest {

    /**
     * Builds the intent a push arrives as; the Type, Message and Data extras carry its content,
     * and Data may be null.
     */
    static Intent push(String type, String message, String data) {
        return new Intent("au.com.welberia.iag18.ALERT").putExtra("Type", type).putExtra("Message", message).putExtra("Data", data);
    }

    static void alert(Loader loader, Intent push) throws Exception {
        // Sent ordered with no receiver permission; settle then lets the resulting dialog appear.
        loader.sendOrderedBroadcast(push, null);
        settle(loader);
    }

    @Test
    public void alertShowsOneAtATime() throws Exception {
        Loader loader = launch();
        alert(loader, push("default", "Doors open at 9", null));
        // The expected strings list each text of the dialog on its own line, indented two spaces,
        // as shown() collects them.
        assertTrue(shown(), shown().startsWith("  New Alert\n  Doors open at 9\n"));
        // A second alert arriving while one is open does not show.
        alert(loader, push("0", "Second", null));
        assertFalse(shown().contains("Second"));
        press(loader, "Close");
        // Sent again once the first dialog is closed, it shows.
        alert(loader, push("0", "Second", null));
        assertTrue(shown().contains("Second"));
    }

    @Test
    public void alertViewListsTheAlerts() throws Exception {
        Loader loader = launch();
        alert(loader, push("0", "The panel moves to the Main Hall", null));
        press(loader, "View");
        String alerts = screen(loader);
        // The list holds the server's alerts in this order, the new message included.
        assertTrue(alerts, alerts.contains("  Welcome\n  Welcome to the Demo Event\n  Room change\n  The panel moves to the Main Hall\n"));
    }

    @Test
    public void noAlertsShowTheEmptyState() throws Exception {
        // With no alerts key in the server's data, the alerts list falls back to its empty state.
        server.data.remove("alerts");
        Loader loader = launch();
        open(loader, "Alerts");
        assertTrue(screen(loader).contains("Nothing here yet"));
    }

    @Test
    public void newMessageViewOpensTheThread() throws Exception {
        Loader loader = launch();
        // The thread id travels in Data, and the messaging page it opens reports it as its page
        // URL.
        alert(loader, push("5", "Hi Jordan", "thread-7"));
        assertTrue(shown().contains("New Message"));
        press(loader, "View");
        assertEquals("thread-7", ((MessagingFragment) loader.getCurrentFragment()).getPageUrl());
    }

    @Test
    public void achievementOpensItsOverlay() throws Exception {
        Loader loader = launch();
        // The Data string "3" becomes the moduleId int extra of the started overlay activity.
        alert(loader, push("8", "", "3"));
        Intent overlay = shadowOf(loader).getNextStartedActivity();
        assertEquals(CoreAchievementOverlay.class.getName(), overlay.getComponent().getClassName());
        assertEquals(3, overlay.getIntExtra("moduleId", 0));
    }

    @Test
    public void sessionReminderViewOpensTheSession() throws Exception {
        Loader loader = launch();
        // TemplateId and ModuleId are int extras, and this pair leads View to the keynote session
        // page.
        alert(loader, push("50", "Starts in 10 minutes", null).putExtra("TemplateId", 22).putExtra("ModuleId", 1));
        assertTrue(shown().contains("Reminder"));
        press(loader, "View");
        assertTrue(screen(loader).contains("Opening Keynote"));
    }

    @Test
    public void readNotificationShowsIt() throws Exception {
        server.data.add("notifications", JsonParser.parseString("[{notificationId:'n-1', title:'Lunch', message:'Lunch is served', created:'2018-05-03 12:00:00'}]"));
        Loader loader = launch();
        alert(loader, push("100", "", "n-1"));
        assertTrue(shown().contains("Lunch is served"));
        // Showing the notification marks it read on the server, leaving one readBy entry.
        assertEquals(1, entry("notifications", 0).getAsJsonArray("readBy").size());
    }

    @Test
    public void serverConfirmAsksOkOrYesNo() throws Exception {
        launch();
        // Type 7 arrives as a notification tap. A second Loader is built with this intent, after
        // launch() has already loaded the app's data.
        Intent tapped = new Intent(c, Loader.class).putExtra("Type", "7").putExtra("Message", "Share your details?");
        Loader loader = Robolectric.buildActivity(Loader.class, tapped).setup().get();
        // This type asks with No and Yes, while type 6 below only offers Ok.
        assertEquals("  Demo Event\n  Share your details?\n  No\n  Yes\n", shown());
        press(loader, "No");
        alert(loader, push("6", "Saved", null));
        assertEquals("  Demo Event\n  Saved\n  Ok\n", shown());
    }

    @Test
    public void nativePopupOpensItsContent() throws Exception {
        Loader loader = launch();
        // The payload lacks its closing brace so it can be finished two ways: closed as it is,
        // then with an empty arguments object. Only after the second is Go checked to open the
        // session.
        String payload = "{payload:{title:'Keynote soon', message:'To the Main Hall', button:'Go', templateId:22, moduleId:1}";
        alert(loader, push("102", "", payload + "}"));
        assertTrue(shown().contains("Keynote soon"));
        press(loader, "Go");
        alert(loader, push("102", "", payload + ", arguments:{}}"));
        press(loader, "Go");
        assertTrue(screen(loader).contains("Opening Keynote"));
    }

    @Test
    public void backTwiceAtTheMenuExits() throws Exception {
        Loader loader = launch();
        loader.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // One second of main-looper time passes between the two presses, and the second still
        // finishes the activity.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        loader.onBackPressed();
        assertTrue(loader.isFinishing());
    }

    @Test
    public void scannerAsksForTheCamera() throws Exception {
        Loader loader = launch();
        open(loader, "Scan a code");
        assertEquals(Manifest.permission.CAMERA, shadowOf(loader).getLastRequestedPermission().requestedPermissions[0]);
        // Both replies use the same request code, and a refusal only shows a toast.
        loader.onRequestPermissionsResult(5, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(c.getString(R.string.permission_unable_camera_scanner), ShadowToast.getTextOfLatestToast());
        // The permission is granted before the granted reply so the two agree.
        shadowOf(loader.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        loader.onRequestPermissionsResult(5, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(dialog() instanceof ScannerDialog);
    }
}
