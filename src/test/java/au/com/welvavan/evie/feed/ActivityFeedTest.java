/*
 * Tests the activity feed from the running app's menu: paging, pull-to-refresh, posting a status,
 * notifications, the comment long-press sheet, navigation out of a thread, and the empty and
 * offline cases. Helpers from FeedTest open screens, log in, and fake swipes. row() climbs from a
 * matched text to the view that holds its row, so per-row buttons and long presses can be reached.
 */
package au.com.welvavan.evie.feed;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Core.base.ScrollListFragment;
import au.com.welvavan.evie.SharedUI.CommentActivity;
import au.com.welvavan.evie.SharedUI.PostStatusActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.AppLauncher;

public class ActivityFeedTest extends FeedTest {

    /**
     * Returns the parent of the first view showing the text, which is taken to be the row's
     * container.
     */
    static View row(Loader loader, String text) {
        return (View) AppLauncher.find(loader.getWindow().getDecorView(), text).getParent();
    }

    @Test
    public void threadsLoadMoreAndPullToRefresh() throws Exception {
        Loader loader = open("Activity");
        String feed = screen(loader);
        assertTrue(feed, feed.contains("Who's going to the networking drinks?") && feed.contains("Log in to post an update"));
        // The Sydney post is not on the first page, only after Load more.
        assertFalse(feed.contains("Great to be in Sydney"));
        tap(loader, "Load more");
        feed = screen(loader);
        // Once the last page is in, the Load more entry is gone.
        assertTrue(feed, feed.contains("Great to be in Sydney for the conference!") && !feed.contains("Load more"));

        // Changes the comment's text on the server so the refresh must fetch it again to show it.
        comment("feed-c10").addProperty("comment", "Drinks at six.");
        // A 400 px downward drag on the refresh layout fires pull-to-refresh.
        swipe(loader.findViewById(R.id.activity_refresh), 400);
        settle(loader);
        assertTrue(screen(loader).contains("Drinks at six."));
        tap(loader, "Notifications");
        // Without a login the notifications list has no "commented" entries.
        assertFalse(screen(loader).contains("commented"));
    }

    @Test
    public void postStatusThenReadNotifications() throws Exception {
        login();
        // Keeps the controller so the activity can be paused and resumed later to make it reload.
        ActivityController<Loader> app = Robolectric.buildActivity(Loader.class).setup();
        Loader loader = app.get();
        settle(loader);
        tap(loader, "Activity");
        // The badge shows 2 unread notifications for the logged-in profile.
        assertEquals("2", ((TextView) loader.findViewById(R.id.notifications_badge)).getText().toString());

        // A zero-length swipe is a down and up at the same point, which acts as a tap on the row.
        swipe(row(loader, "What's on your mind?"), 0);
        PostStatusActivity compose = Robolectric.buildActivity(PostStatusActivity.class, started(loader)).setup().get();
        ((EditText) compose.findViewById(R.id.post_status_input)).setText("Hello from the test");
        compose.findViewById(R.id.post_status_send).performClick();
        settle(loader);
        assertTrue(compose.isFinishing());
        // Pausing and resuming makes the feed reload, so the new post shows up.
        app.pause().resume();
        settle(loader);
        assertTrue(screen(loader).contains("Hello from the test"));

        tap(loader, "Notifications");
        assertTrue(screen(loader).contains("Casey Tran commented"));
        tap(loader, "Casey Tran commented");
        // Tapping the notification opens the comment it refers to.
        assertEquals("feed-c2", started(loader).getStringExtra("commentId"));
    }

    @Test
    public void commentSheetReportsAndDeletes() throws Exception {
        login();
        Loader loader = open("Activity");
        row(loader, "Inspiring start to the day.").performLongClick();
        tapInDialog(loader, "Report This Comment");
        tapInDialog(loader, "Ok");
        // The server stored the report on comment feed-c4 under reportedBy.
        assertTrue(comment("feed-c4").has("reportedBy"));

        row(loader, "Agreed, great keynote.").performLongClick();
        tapInDialog(loader, "Delete This Comment");
        tapInDialog(loader, "Ok");
        assertFalse(screen(loader).contains("Agreed, great keynote."));
    }

    @Test
    public void threadOpensItsModuleCommentsAndPhoto() throws Exception {
        Loader loader = open("Activity");
        tap(loader, "Reply");
        Intent comments = started(loader);
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        // The thread's Reply opens CommentActivity with templateId 0.
        assertEquals(0, comments.getIntExtra("templateId", -1));

        row(loader, "Inspiring start to the day.").findViewById(R.id.list2_image_post).performClick();
        assertTrue(started(loader).getStringExtra("imageUrl").endsWith("keynote.jpg"));
        row(loader, "Opening Keynote").findViewById(R.id.list1_image).performClick();
        settle(loader);
        // The module picture opens that module's screen as a ScrollListFragment.
        assertTrue(loader.getCurrentFragment() instanceof ScrollListFragment);
    }

    @Test
    public void emptyAndOffline() throws Exception {
        // With no comments on the server, no thread shows a Reply.
        server.data.remove("comments");
        Loader loader = open("Activity");
        assertFalse(screen(loader).contains("Reply"));
        server.stop();
        swipe(loader.findViewById(R.id.activity_refresh), 400);
        settle(loader);
        // A refresh with the server stopped still leaves the logged-out prompt on screen.
        assertTrue(screen(loader).contains("Log in to post an update"));
    }
}
