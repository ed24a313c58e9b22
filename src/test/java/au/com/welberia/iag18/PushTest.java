/*
 * Robolectric tests of how a push message reaches the user, driving C2dmReceiver directly with a
 * RECEIVE intent. With no app process listed, the first push must post one notification that
 * reopens Loader, and a push right after it must be dropped. An achievement sent straight to
 * OrderedNotficationReceiver must post through both its static helper and its broadcast path.
 * While Loader runs, the message must appear in the confirm dialog and nothing is posted.
 */
package au.com.welberia.iag18;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Loader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A push message: a notification while the app is away, its dialog while it shows. */
public class PushTest extends AppTest {

    private final NotificationManager notifications = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

    private void push(String message) {
        // Every push uses the same type extra, so the tests differ only in the text.
        new C2dmReceiver().onReceive(c, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("ty", "0").putExtra("msg", message));
    }

    @Test
    public void inTheBackgroundItPostsANotificationThatReopensTheAppAndDropsTheNextWithin10s() {
        // An empty process list makes the app appear absent, so the receiver takes the
        // notification path.
        shadowOf((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        push("Doors open at 8");
        // Sent immediately after the first, inside the 10 s window named by the test, so it must
        // not post.
        push("Too soon");
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("entchannel1", posted.get(0).getChannelId());
        assertEquals("Doors open at 8", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's PendingIntent must start Loader and carry the text as "Message".
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(Loader.class.getName(), open.getComponent().getClassName());
        assertEquals("Doors open at 8", open.getStringExtra("Message"));
    }

    @Test
    public void anAlertWithNoScreenShowingPostsItsNotification() {
        push("Doors open at 8");
        // Runs queued main-thread work so the notification is posted before it is read.
        ShadowLooper.idleMainLooper();
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("entchannel1", posted.getChannelId());
        assertEquals("Doors open at 8", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void anAchievementWhoseDataIsNoNumberPostsItsMessageOnBothPaths() {
        // The same empty-data achievement goes once through the static helper and once as an ALERT
        // broadcast. Both must post, each with the text as big text.
        OrderedNotficationReceiver.showNotification(c, "8", "You earned a badge", "", 0, 0);
        new OrderedNotficationReceiver().onReceive(c, new Intent(c.getPackageName() + ".ALERT").putExtra("Type", "8").putExtra("Data", "").putExtra("Message", "You earned a badge"));
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            assertEquals("entchannel2", notification.getChannelId());
            assertEquals("You earned a badge", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        }
    }

    @Test
    public void whileTheAppShowsItOpensTheAlertDialog() throws Exception {
        Loader loader = launch();
        push("Doors open at 8");
        // Lets the running app pick up the alert and open its dialog.
        settle(loader);
        assertEquals("Doors open at 8", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_message)).getText().toString());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
