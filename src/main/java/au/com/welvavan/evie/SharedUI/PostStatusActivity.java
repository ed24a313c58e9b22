package au.com.welvavan.evie.SharedUI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welberia.iag18.R;

import org.json.JSONObject;

/**
 * Writes a status to the activity feed. Once the server has it, the feed is marked for a reload
 * (AppSettings.feedRefreshState) and the screen closes.
 */
public class PostStatusActivity extends Activity implements View.OnClickListener {

    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_status);

        input = (EditText) findViewById(R.id.post_status_input);
        findViewById(R.id.post_status_send).setOnClickListener(this);
    }

    /** The post button. */
    @Override
    public void onClick(View view) {
        // This shares the comment post rules: the text is trimmed and sent as "comment", and an
        // empty box posts nothing. No template or module IDs are added.
        CommentActivity.post(input, AppSettings.createRequestJson(this), new StatusPostTask(this, ApiEndpoints.postStatusUrl()));
    }

    void onStatusPosted(JSONObject reply) {
        if (CommentActivity.posted(this, reply)) {
            // The feed is marked for reload only on success. On failure the screen stays open with
            // the text kept.
            AppSettings.getInstance(this).feedRefreshState = 1;
            finish();
        }
    }
}
