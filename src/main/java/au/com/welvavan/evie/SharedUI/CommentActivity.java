/*
 * Shows the comments of one module and lets the user post a new one. Loading goes through
 * CommentsLoadTask, whose reply comes back to showComments; sending goes through CommentPostTask,
 * whose reply comes back to onCommentPosted. A successful post clears the box and loads the list
 * again. templateId and moduleId are shared state: they start from the intent and are then
 * replaced by the ids in each loaded reply. This means a screen opened by commentId posts to that
 * comment's module. The static post and posted helpers are also used by PostStatusActivity.
 */
package au.com.welvavan.evie.SharedUI;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.comments.Comment;
import au.com.welvavan.evie.Models.comments.CommentImageAdapter;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.evie.Models.modules.ModuleStatusManager;
import au.com.welvavan.evie.Models.tasks.ObjectLoadTask;
import au.com.welberia.iag18.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A module's comments (extras templateId and moduleId, or commentId: the module of that comment)
 * and a box to post one. Tapping a commenter's picture returns profileId and stackId (extra) to
 * the caller.
 */
public class CommentActivity extends Activity implements View.OnClickListener {

    private CommentImageAdapter adapter;
    private EditText input;
    /**
     * Zero until set from the intent or a reply; zero in both ids means the screen was opened by
     * commentId.
     */
    private int templateId;
    private int moduleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_activity);

        // getIntExtra gives 0 when the extra is absent, and loadComments relies on this.
        templateId = getIntent().getIntExtra("templateId", 0);
        moduleId = getIntent().getIntExtra("moduleId", 0);

        adapter = new CommentImageAdapter(this);
        ((ListView) findViewById(R.id.comment_list)).setAdapter(adapter);

        input = (EditText) findViewById(R.id.comment_input);
        findViewById(R.id.comment_send).setOnClickListener(this);

        loadComments();
    }

    void loadComments() {
        JSONObject request = AppSettings.createRequestJson(this);

        try {
            // Both ids being 0 chooses the commentId request, and the server answers with the
            // module's ids.
            if (templateId == 0 && moduleId == 0) {
                request.put("commentId", getIntent().getStringExtra("commentId"));
            } else {
                request.put("templateId", templateId);
                request.put("moduleId", moduleId);
            }
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }

        new CommentsLoadTask(this, ApiEndpoints.getCommentsUrl()).execute(request);
    }

    /**
     * Receives the reply of CommentsLoadTask. A null reply or a response other than 200 is turned
     * into an exception, so it takes the same path as a parse error: text 54 is shown and the list
     * keeps its old contents.
     */
    void showComments(JSONObject reply) {
        try {
            if (reply == null || reply.getInt("response") != 200) {
                throw new JSONException("no comments");
            }

            // Overwrites the intent values, so later posts and reloads use the module this reply
            // belongs to.
            templateId = reply.getInt("templateId");
            moduleId = reply.getInt("moduleId");

            // Server timestamps are read as "yyyy-MM-dd HH:mm:ss" in GMT. One parser is shared by
            // every Comment.fromJson call.
            SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            dateParser.setTimeZone(TimeZone.getTimeZone("GMT"));

            ArrayList<Comment> comments = new ArrayList<>();
            JSONArray items = reply.getJSONArray("comments");
            // Loaded once before the loop and saved once after it, so the stored value is the
            // largest createdRaw in the reply.
            ModuleStatus status = ModuleStatusManager.getStatus(this, templateId, moduleId);

            for (int i = 0; i < items.length(); i++) {
                Comment comment = new Comment();
                comment.fromJson(items.getJSONObject(i), dateParser);
                comments.add(comment);
                // The newest comment seen, which the page's comments badge compares with the server's
                if (comment.createdRaw.compareTo(status.latestComment) > 0) status.latestComment = comment.createdRaw;
            }

            status.save(this);
            adapter.setComments(comments);
        } catch (Exception e) {
            Toast.makeText(this, AppSettings.getInstance(this).getLocalizedString(54), Toast.LENGTH_SHORT).show();
        }
    }

    /** The send button. */
    @Override
    public void onClick(View view) {
        JSONObject request = AppSettings.createRequestJson(this);

        try {
            request.put("templateId", templateId);
            request.put("moduleId", moduleId);
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }

        // The request carries only the ids here; post adds the text and sends it.
        post(input, request, new CommentPostTask(this, ApiEndpoints.postCommentUrl()));
    }

    /** Posts the box's text as the request's "comment" with the task; an empty box posts nothing. */
    static void post(EditText input, JSONObject request, ObjectLoadTask task) {
        // Trimming makes a box of only spaces or newlines count as empty, so nothing is sent.
        String text = input.getText().toString().trim();

        if (TextUtils.isEmpty(text)) {
            return;
        }

        try {
            request.put("comment", text);
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }

        task.execute(request);
    }

    /** @return whether the server took the post; if not, the user is told why */
    static boolean posted(Activity activity, JSONObject reply) {
        // A missing reply counts as response 0, which gets the generic message. For example, 401
        // shows the login notice and 500 shows text 54; both return false.
        int response = reply == null ? 0 : reply.optInt("response");

        if (response == 401) {
            Toast.makeText(activity, "You must be logged in to use this feature", Toast.LENGTH_LONG).show();
        } else if (response != 200) {
            Toast.makeText(activity, AppSettings.getInstance(activity).getLocalizedString(54), Toast.LENGTH_SHORT).show();
        }
        return response == 200;
    }

    void onCommentPosted(JSONObject reply) {
        if (posted(this, reply)) {
            // The text is cleared only on success, so a failed comment stays in the box to send
            // again.
            input.setText("");
            loadComments();
        }
    }
}
