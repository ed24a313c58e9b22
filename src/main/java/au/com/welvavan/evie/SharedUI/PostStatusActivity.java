package au.com.welvavan.evie.SharedUI;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.Logger;
import au.com.welberia.iag18.R;

import org.json.JSONException;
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
        String text = input.getText().toString().trim();

        if (TextUtils.isEmpty(text)) {
            return;
        }

        JSONObject request = AppSettings.createRequestJson(this);

        try {
            request.put("comment", text);
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }

        new StatusPostTask(this, ApiEndpoints.postStatusUrl()).execute(request);
    }

    void onStatusPosted(JSONObject reply) {
        int response = reply == null ? 0 : reply.optInt("response");

        if (response == 200) {
            AppSettings.getInstance(this).feedRefreshState = 1;
            finish();
        } else if (response == 401) {
            Toast.makeText(this, "You must be logged in to use this feature", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, AppSettings.getInstance(this).getLocalizedString(54), Toast.LENGTH_SHORT).show();
        }
    }
}
