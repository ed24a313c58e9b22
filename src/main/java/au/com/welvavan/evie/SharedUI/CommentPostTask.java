/*
 * Sends the new comment and passes the server's reply to CommentActivity.onCommentPosted, which
 * reports errors or clears and reloads.
 */
package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Models.tasks.ObjectLoadTask;

import org.json.JSONObject;

/**
 * Posts the CommentActivity's new comment.
 */
class CommentPostTask extends ObjectLoadTask {
    final CommentActivity activity;

    CommentPostTask(CommentActivity activity, String url) {
        super(url);
        this.activity = activity;
    }

    @Override
    public void onObjectLoaded(JSONObject reply) {
        activity.onCommentPosted(reply);
    }
}
