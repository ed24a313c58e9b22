/*
 * Tests the alert task's handling of loaded items and the preferences it updates. It also checks
 * that, with no server reachable, the alert load, a saved module status and a scan sync leave the
 * stored state as it was. Each alert task is made through alerts(), which first sets the
 * new-alerts flag so that any change to it can be seen.
 */
package au.com.welvavan.evie.Models.tasks;

import static org.junit.Assert.*;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.DbTest;
import au.com.welvavan.evie.Models.modules.ModuleStatusManager;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class ServerTasksTest extends DbTest {

    /**
     * Stays null unless the task delivers items.
     */
    private JSONArray delivered;

    private AlertsLoadTask alerts() {
        // Sets the flag to true first, so a test can tell whether handling cleared it.
        AppUtils.putBoolean(c, "KEY_NEW_ALERTS1", true);
        return new AlertsLoadTask(c) {
            public void onItemsLoaded(JSONArray items) { delivered = items; }
        };
    }

    @Test
    public void loadedAlertsRecordLatestId() throws Exception {
        JSONArray items = new JSONArray("[{notificationid:9}, {notificationid:5}]");
        // Ids 9 and 5 go in, and 9 is recorded as the latest.
        alerts().handleItems(items);
        // The callback gets the very array passed in, not a copy.
        assertSame(items, delivered);
        assertEquals(9, AppUtils.getIntPref(c, "KEY_LATEST_ALERT1"));
        assertFalse(AppUtils.getBoolean(c, "KEY_NEW_ALERTS1"));
    }

    @Test
    public void offlineCallsChangeNothing() throws Exception {
        // No server is started in this test, so the load runs and delivers nothing.
        alerts().execute().get();
        ModuleStatusManager.getStatus(c, 26, 7).save(c);
        ShadowLooper.idleMainLooper();
        assertNull(delivered);
        assertTrue(AppUtils.getBoolean(c, "KEY_NEW_ALERTS1"));
        // syncScans reports false here, and the status saved for (26, 7) has not been counted as
        // visited.
        assertFalse(ScanSyncHelper.syncScans(c));
        assertEquals(0, ModuleStatusManager.countVisited(c, 26));
    }
}
