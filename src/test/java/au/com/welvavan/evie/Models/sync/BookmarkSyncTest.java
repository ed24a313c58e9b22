/*
 * Tests that bookmarks are stored locally and sent to the server only after a login, and that
 * server sync replies apply their rows to the local bookmarks. Before each test, every AsyncTask
 * is counted in the uploads field and run at once on the calling thread. This lets a test tell
 * whether a bookmark change started a sync, and lets that sync finish within the test.
 */
package au.com.welvavan.evie.Models.sync;

import static org.junit.Assert.*;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.Models.DbTest;
import au.com.welvavan.evie.Models.LanguageSettings;

import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.EventServer;

public class BookmarkSyncTest extends DbTest {

    /**
     * Counts the AsyncTasks run through the executor installed in syncOn. JUnit makes a fresh test
     * object for each test, so the count starts at zero every time.
     */
    private int uploads;

    @Before
    public void syncOn() throws Exception {
        // Running the task inline means the sync's background work is done by the time the call
        // that started it returns. Only the main-looper callbacks are left waiting.
        ShadowPausedAsyncTask.overrideExecutor(task -> { uploads++; task.run(); });
        // Replaces the res_string row (2, 1, 24) with '1' before each test.
        content("REPLACE INTO res_string VALUES (2,1,24,'1')");
    }

    @Test
    public void bookmarksSetAndReadStayPendingWhenLoggedOut() {
        BookmarkSync.setBookmark(c, 12, 34, true);
        BookmarkSync.setBookmark(c, 1, 5, false);
        BookmarkSync.setBookmark(c, 1, 6, true);
        assertTrue(BookmarkSync.isBookmarked(c, 12, 34));
        assertEquals(Collections.singleton(6), BookmarkSync.bookmarkIdsFor(c, 1));
        // With no profile saved, none of the three bookmark changes ran a task.
        assertEquals(0, uploads);
        // The local changes are still unsent, so the store does not report itself fully synced.
        assertFalse(new SyncStore(c).isFullySynced());
    }

    @Test
    public void offlineUploadLeavesRowsForTheNextReply() throws Exception {
        LanguageSettings login = new LanguageSettings();
        login.profileId = "8f14e45f-ceea-467f-a0e6-1d2a8e6f5c11";
        login.save(c);
        BookmarkSync.setBookmark(c, 12, 34, true);
        // The task ran inline when the bookmark was set; idling the main looper lets its
        // main-thread callbacks finish.
        ShadowLooper.idleMainLooper();
        assertEquals(1, uploads);
        SyncStore store = new SyncStore(c);
        assertFalse(store.isFullySynced());
        // Feeds the store a reply by hand. Its one row has key 'nb-3-4', type 1 and a
        // clientUpdated time, and afterwards the store is fully synced and bookmark (3, 4) is set.
        store.handleResponse(new JSONObject("{response:200, lastSynced:'2024-05-01 10:00',"
                + " storedData:[{key:'nb-3-4', type:1, data:'1', clientUpdated:'2024-05-01 09:00'}]}"));
        assertTrue(store.isFullySynced());
        assertTrue(BookmarkSync.isBookmarked(c, 3, 4));
    }

    @Test
    public void aReplyWithAnUnreadableRowAsksForItsRowsAgain() throws Exception {
        LanguageSettings login = new LanguageSettings();
        login.profileId = "8f14e45f-ceea-467f-a0e6-1d2a8e6f5c11";
        login.save(c);
        // This first reply's row has no clientUpdated field.
        new SyncStore(c).handleResponse(new JSONObject("{response:200, lastSynced:'2024-05-01 10:00',"
                + " storedData:[{key:'nb-3-4', type:1, data:'1'}]}"));
        // Starts a local event server at the app's API base URL and clears what it holds. The
        // finally block stops it, so later tests do not reach it.
        EventServer server = EventServer.start(c.getString(R.string.api_base_url));
        server.reset();
        try {
            server.syncRows.put(login.profileId, new LinkedHashMap<>());
            // The server keeps rows under the key "type|key", here "1|nb-3-4". This copy carries
            // the clientUpdated and changed times that the earlier reply lacked.
            server.syncRows.get(login.profileId).put("1|nb-3-4", JsonParser.parseString(
                    "{key:'nb-3-4', type:1, data:'1', clientUpdated:'2024-05-01 09:00', changed:'2024-05-01 09:00'}").getAsJsonObject());
            // Any bookmark change starts a sync. The assertion then expects that sync to have
            // fetched and applied row nb-3-4.
            BookmarkSync.setBookmark(c, 12, 34, true);
            ShadowLooper.idleMainLooper();
            assertTrue(BookmarkSync.isBookmarked(c, 3, 4));
        } finally {
            server.stop();
        }
    }
}
