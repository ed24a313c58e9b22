/*
 * Builds the feed's thread card and notification row adapters directly against the launched app
 * and checks what they show and which callbacks their clicks trigger. The thread test stores a
 * profile id before launch and places the same comment on the server, so that the card's comment
 * is the user's own and can be deleted. Each click is recorded as a string in actions, in order,
 * so one list comparison checks both the wiring and the order. Both tests parse the comment times
 * with gmt, set to GMT.
 */
package au.com.welvavan.evie.Models.comments;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.FrameLayout;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.AppTest;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.LanguageSettings;

import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.AppLauncher;

/** The feed's thread cards and notification rows, and deleting one's own comment from a card. */
public class CommentAdaptersTest extends AppTest {

    /**
     * Parser for the "yyyy-MM-dd HH:mm:ss" times passed to fromJson and parse; each test sets its
     * time zone to GMT before parsing.
     */
    private final SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    private final ArrayList<String> actions = new ArrayList<>();

    @Test
    public void aThreadCardShowsItsSessionAndReplyAndDeletesOnesOwnComment() throws Exception {
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The profile id is saved before launch so the app treats the comment below as the user's
        // own, which is what offers deletion.
        LanguageSettings login = new LanguageSettings();
        login.load(c, "iag18");
        login.profileId = "7d0f4c2e-5b1a-4f3e-9c2d-1a2b3c4d5e6f";
        login.save(c);
        Loader loader = launch();
        // The same comment id, c1, is placed on the server, so that deleting from the card can be
        // seen emptying server.comments.
        server.comments.add(JsonParser.parseString("{commentId: 'c1', templateId: 22, moduleId: 1, profileId: '" + login.profileId
                + "', comment: 'Front row seats left', created: '2018-05-02 22:00:00'}").getAsJsonObject());
        // Thread for module 1 of template 22 holding one comment, parsed from JSON as the feed
        // would deliver it.
        CommentThread thread = new CommentThread();
        thread.type = 22;
        thread.id = 1;
        thread.totalComments = 1;
        thread.comments.add(new Comment());
        thread.comments.get(0).fromJson(new JSONObject("{commentId: 'c1', publicProfileId: 'jordan-lee', displayName: 'Jordan Lee', displayImage: '',"
                + " flags: 0, mediaType: 0, mediaLocation: 'null', created: '2018-05-02 22:00:00', comment: 'Front row seats left'}"), gmt);
        // Each callback records a string. onCommentAction opens the real delete dialog, whose
        // callback records "deleted".
        CommentThreadAdapter adapter = new CommentThreadAdapter(loader) {
            public void onModuleSelected(int type, int id) { actions.add("open " + type + "/" + id); }
            public void onCommentAction(Comment comment) { comment.showDeleteDialog(loader, () -> actions.add("deleted")); }
            public void onCommentsSelected(int type, int id) { actions.add("comments " + type + "/" + id); }
            public void onProfileSelected(String text) { actions.add("profile " + text); }
            public void onPostImageSelected(String url) { actions.add("image " + url); }
        };
        adapter.setThreads(new ArrayList<>(Arrays.asList(thread)));
        // A null convertView makes the adapter build a new card.
        View card = adapter.getView(0, null, new FrameLayout(loader));
        String shown = AppLauncher.texts(card, new StringBuilder()).toString();
        // The session title and day come from the content for module 22/1; they are not set on the
        // thread object, so the card must look them up.
        assertTrue(shown, shown.contains("Opening Keynote") && shown.contains("Day 1") && shown.contains("Jordan Lee") && shown.contains("Reply"));

        // Clicks map as follows: list1_image opens the module, list2_image opens the profile by
        // its public id, thread_reply opens the comments, and a long press on list2_base starts
        // the comment action.
        card.findViewById(R.id.list1_image).performClick();
        card.findViewById(R.id.list2_image).performClick();
        card.findViewById(R.id.thread_reply).performClick();
        card.findViewById(R.id.list2_base).performLongClick();
        // Confirming the delete dialog removes the comment on the server and then runs the
        // callback.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_positive).performClick();
        settle(loader);
        assertEquals(Arrays.asList("open 22/1", "profile jordan-lee", "comments 22/1", "deleted"), actions);
        assertTrue(server.comments.isEmpty());
    }

    @Test
    public void aNotificationRowShowsItsMessageAndOpensItsComment() throws Exception {
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        NotificationItem item = new NotificationItem();
        item.parse(new JSONObject("{commentId: 'c1', title: 'Jordan Lee replied', message: 'Front row seats left', created: '2018-05-02 22:00:00'}"), gmt);
        View row = new NotificationAdapter(new ArrayList<>(Arrays.asList(item))).getView(0, null, new FrameLayout(c));
        String shown = AppLauncher.texts(row, new StringBuilder()).toString();
        // The message is followed by a newline in the collected text, and the row's tag is the
        // comment id.
        assertTrue(shown, shown.contains("Jordan Lee replied") && shown.contains("Front row seats left\n"));
        assertEquals("c1", row.getTag());
    }
}
