/*
 * Sends the new status and passes the server's reply to PostStatusActivity.onStatusPosted, which
 * flags the feed and closes on success.
 */
package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Models.tasks.ObjectLoadTask;

import org.json.JSONObject;

/**
 * Posts the PostStatusActivity's status.
 */
class StatusPostTask extends ObjectLoadTask {
    final PostStatusActivity activity;

    StatusPostTask(PostStatusActivity activity, String url) {
        super(url);
        this.activity = activity;
    }

    @Override
    public void onObjectLoaded(JSONObject reply) {
        activity.onStatusPosted(reply);
    }
}
