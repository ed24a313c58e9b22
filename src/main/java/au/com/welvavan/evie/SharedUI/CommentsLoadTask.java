/*
 * Requests a module's comments and passes the server's reply to CommentActivity.showComments,
 * which fills the list or shows text 54.
 */
package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Models.tasks.ObjectLoadTask;

import org.json.JSONObject;

/**
 * Loads the comments of the CommentActivity's module.
 */
class CommentsLoadTask extends ObjectLoadTask {
    final CommentActivity activity;

    CommentsLoadTask(CommentActivity activity, String url) {
        super(url);
        this.activity = activity;
    }

    @Override
    public void onObjectLoaded(JSONObject reply) {
        activity.showComments(reply);
    }
}
