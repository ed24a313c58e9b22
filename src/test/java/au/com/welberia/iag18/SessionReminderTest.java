/*
 * Robolectric tests of session reminders handled by SessionAlarmService. The first test stores a
 * session date two days ahead, bookmarks a session, sends BOOT_COMPLETED and runs the service that
 * boot starts. It expects an alarm 15 minutes before a 10:30 Sydney start, plus 5 s. Running the
 * alarm's intent must then show the reminder dialog in Loader and start the service again. The
 * second test sends a reminder for another project and expects nothing broadcast or started.
 */
package au.com.welberia.iag18;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.sync.BookmarkSync;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Session reminders: set on boot for the next bookmarked session, sent as an alert when due. */
public class SessionReminderTest extends AppTest {

    private final Application app = (Application) c;

    private void run(Intent intent) {
        // Builds the service, calls onHandleIntent on the test thread, then drains the main looper
        // so anything the service posted runs.
        Robolectric.buildIntentService(SessionAlarmService.class, intent).create().get().onHandleIntent(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aReminderIsSetForTheNextBookmarkedSessionAndNotifiesWhenDue() throws Exception {
        LocalDate day = LocalDate.now(ZoneId.of("Australia/Sydney")).plusDays(2);
        Loader loader = launch();
        content("REPLACE INTO res_string VALUES (21, 1, 2, '" + day + "')");
        // Settings are cached, so the cache is cleared to make the stored date readable.
        AppSettings.clearCache();
        BookmarkSync.setBookmark(c, 22, 2, true);

        c.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        run(shadowOf(app).getNextStartedService());
        ScheduledAlarm alarm = shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        long start = ZonedDateTime.of(day, LocalTime.of(10, 30), ZoneId.of("Australia/Sydney")).toInstant().toEpochMilli();
        // Worked through: start minus 15 × 60000 = 900000 ms, plus 5000 ms, so a 10:30 start gives
        // an alarm at 10:15:05.
        assertEquals(start - 15 * 60000 + 5000, alarm.getTriggerAtMs());

        run(shadowOf(alarm.operation).getSavedIntent());
        settle(loader);
        String reminder = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_message)).getText().toString();
        assertTrue(reminder, reminder.startsWith("Claims in a Changing Climate starts soon"));
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aReminderOfAnotherProjectIsIgnored() {
        // The project id differs from the app's own, so the service must neither broadcast nor
        // start anything.
        run(new Intent(c.getPackageName() + ".NOTIFY_SESSION_BEGINNING").putExtra("projectId", "99").putExtra("moduleId", 2).putExtra("templateId", 22));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
