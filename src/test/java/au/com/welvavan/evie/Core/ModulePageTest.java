package au.com.welvavan.evie.Core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.Core.Page.WebPageFragment;
import au.com.welvavan.evie.Core.base.ContentFragment;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.SharedUI.CommentActivity;
import au.com.welvavan.evie.Models.modules.ModuleStatusManager;
import au.com.welvavan.evie.Models.sync.BookmarkSync;
import au.com.welvavan.evie.feed.BeaconMapFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppLauncher;

/** A module's page (PageFragment) as the menu opens it: its rows, action bar, status, actions. */
public class ModulePageTest extends ContentTest {

    @Test
    public void sessionPageShowsRowsStatusAndReminderOnce() throws Exception {
        // Adds a child module under the session (parent 22, 1); its first field is the text the
        // reminder dialog must show.
        server.data.getAsJsonArray("modules").add(JsonParser.parseString("{t:900, m:1, parent:[22, 1], sort:1, fields:{'1':'Welcome to the Opening Keynote', '2':'Arrive by 8:45.'}}"));
        open("Program", "Day 1", "Opening Keynote");
        String page = screen(loader);
        for (String row : new String[] {"Bookmark", "Visited", "Alex Morgan", "More Information", "Linked Page", "Directions", "Map", "Voting open"}) {
            assertTrue(page, page.contains(row));
        }
        assertEquals("2", ((TextView) loader.findViewById(R.id.action_bar_comments_badge)).getText().toString());
        for (int image : new int[] {R.id.def_header, R.id.def_banner}) {
            // Both images must be loading through Picasso; the drawable is checked by its class
            // name.
            assertEquals("PicassoDrawable", ((ImageView) loader.findViewById(image)).getDrawable().getClass().getSimpleName());
        }
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertNotNull(AppLauncher.find(reminder.getWindow().getDecorView(), "Welcome to the Opening Keynote"));
        // Opening the page alone marks it viewed.
        assertTrue(ModuleStatusManager.getStatus(c, 22, 1).viewed);

        tapIn(reminder, "OK");
        loader.onBackPressed();
        settle(loader);
        go("Opening Keynote");
        // Reopening the page shows no new reminder, because the latest dialog is still the first
        // one.
        assertSame(reminder, ShadowDialog.getLatestDialog());
    }

    @Test
    public void commentsBadgeIsNewUntilTheCommentsAreSeen() throws Exception {
        open("Program", "Day 1", "Opening Keynote");
        assertEquals(-2930634, badgeColour());
        go("Comments");
        // CommentActivity is built from the intent Loader started, so the comments count as seen.
        Robolectric.buildActivity(CommentActivity.class, shadowOf(loader).getNextStartedActivity()).setup();
        settle(loader);
        loader.onBackPressed();
        settle(loader);
        go("Opening Keynote");
        assertEquals(-8487298, badgeColour());
    }

    private int badgeColour() {
        return ((GradientDrawable) loader.findViewById(R.id.action_bar_comments_badge).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void scanAtTheSessionTicksItAndActionsOpenTheirScreens() throws Exception {
        JsonObject scan = new JsonObject();
        scan.addProperty("deviceId", AppUtils.getDeviceId(c));
        scan.addProperty("templateId", 22);
        scan.addProperty("moduleId", 1);
        // A scan record matching this device and session makes the page's status check mark it
        // visited.
        server.data.getAsJsonArray("scans").add(scan);
        open("Program", "Day 1", "Opening Keynote");
        assertTrue(ModuleStatusManager.getStatus(c, 22, 1).visited);

        go("More Information");
        assertTrue(screen(loader).contains("Alex Morgan opens the event"));
        loader.onBackPressed();
        settle(loader);
        go("Linked Page");
        assertTrue(loader.getCurrentFragment() instanceof WebPageFragment);
    }

    @Test
    public void offlineStatusCheckLeavesThePageAsItIs() throws Exception {
        open("Program", "Day 1");
        // The server stops after the list has loaded, so only the page's status check fails.
        server.stop();
        go("Opening Keynote");
        String page = screen(loader);
        assertTrue(page, page.contains("Alex Morgan"));
        // Without a status the voting row stays hidden and visited stays false.
        assertFalse(page, page.contains("Voting open"));
        assertFalse(ModuleStatusManager.getStatus(c, 22, 1).visited);
    }

    @Test
    public void sponsorBannerTapIsCountedAndOpensItsModule() throws Exception {
        open("Program", "Day 1");
        // Stores the banner settings after the list opens and before the page, so the banner leads
        // to template 41, as asserted below.
        content("REPLACE INTO res_string VALUES (6, 2, 131, '41')", "REPLACE INTO res_string VALUES (6, 2, 132, '1')");
        go("Opening Keynote");
        loader.findViewById(R.id.def_banner).performClick();
        settle(loader);
        assertEquals(41, ((ContentFragment) loader.getCurrentFragment()).getTemplateId());
        // The tap is counted under "6_2" in a JSON preference.
        assertTrue(AppUtils.getPreference(c, "KEY_CLICK_COUNTS", "").contains("\"6_2\":1"));
    }

    /**
     * Stub calendar provider: every query returns one calendar with id 7, and insert keeps the
     * last event values for the test to read.
     */
    public static class Calendar extends ContentProvider {
        static ContentValues added;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor calendars = new MatrixCursor(new String[] {CalendarContract.Calendars._ID});
            calendars.addRow(new Object[] {7L});
            return calendars;
        }
        @Override public Uri insert(Uri uri, ContentValues values) { added = values; return uri; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void bookmarkOffersTheCalendarAndAddsTheSession() throws Exception {
        // Registers the stub under the calendar authority and grants write access, so no
        // permission request interrupts the bookmark.
        Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        shadowOf((Application) c).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        open("Program", "Day 1", "Opening Keynote");
        go("Bookmark");
        assertTrue(BookmarkSync.isBookmarked(c, 22, 1));
        // Answering Yes in the offered dialog must add an event titled after the session to
        // calendar 7.
        tapIn(ShadowDialog.getLatestDialog(), "Yes");
        assertEquals("Opening Keynote", Calendar.added.getAsString(CalendarContract.Events.TITLE));
        assertEquals(7L, (long) Calendar.added.getAsLong(CalendarContract.Events.CALENDAR_ID));
    }

    @Test
    public void calendarRefusedSaysSo() throws Exception {
        open("Program", "Day 1", "Opening Keynote");
        go("Bookmark");
        tapIn(ShadowDialog.getLatestDialog(), "Yes");
        // Without the grant, the page asks for WRITE_CALENDAR; Robolectric records the request as
        // a started activity whose extra lists the permissions.
        String[] asked = shadowOf(loader).getNextStartedActivity().getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Manifest.permission.WRITE_CALENDAR, asked[0]);
        // The denial is passed back under request code 16, and a toast must then explain it.
        loader.getCurrentFragment().onRequestPermissionsResult(16, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(c.getString(R.string.permission_unable_calendar), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exhibitorRowsOpenProductsLinksAndTheDevicesApps() throws Exception {
        open("Exhibitors", "ClaimSoft");
        go("hello@claimsoft.example");
        // The email row starts an intent whose data carries the address.
        assertEquals("hello@claimsoft.example", shadowOf(loader).getNextStartedActivity().getData().getSchemeSpecificPart());
        go("https://www.instagram.com/claimsoft");
        assertEquals(Intent.ACTION_VIEW, shadowOf(loader).getNextStartedActivity().getAction());
        go("+61 2 5550 0100");
        assertEquals(Intent.ACTION_DIAL, shadowOf(loader).getNextStartedActivity().getAction());
        go("ClaimFlow");
        assertTrue(screen(loader).contains("Claims triage in the cloud"));
        loader.onBackPressed();
        settle(loader);
        go("Product brochure");
        assertTrue(loader.getCurrentFragment() instanceof BeaconMapFragment);
    }

    @Test
    public void speakerPageListsTheirSessionsAndCompany() throws Exception {
        open("Speakers", "Alex Morgan");
        String page = screen(loader);
        assertTrue(page, page.contains("Panel: The Next Ten Years") && page.contains("Related"));
        // The company row opens template 41, the same template the sponsor banner reaches.
        go("Harbour Mutual");
        assertEquals(41, ((ContentFragment) loader.getCurrentFragment()).getTemplateId());
    }
}
