/*
 * Handles the Ok button of the delete confirmation. It sends the comment id to the delete endpoint
 * through DeleteCommentTask, then dismisses the dialog.
 */
package au.com.welvavan.evie.Models.comments;

import android.content.Context;
import android.view.View;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Views.ConfirmDialog;

import org.json.JSONObject;

class DeleteClickListener implements View.OnClickListener {
	final Comment comment;
	final Context context;
	final ConfirmDialog dialog;
	final Runnable runnable;

	DeleteClickListener(Comment comment, Context context, Runnable runnable, ConfirmDialog dialog) {
		this.comment = comment;
		this.context = context;
		this.dialog = dialog;
		this.runnable = runnable;
	}

	@Override
	public void onClick(View button) {
		// The task receives this listener, whose package-visible fields include runnable. An
		// exception while building or starting the request is caught and dropped, and the dialog
		// is dismissed in every case.
		JSONObject req = AppSettings.createRequestJson(this.context);
		try {
			req.put("commentId", this.comment.commentId);
			new DeleteCommentTask(this, ApiEndpoints.deleteCommentUrl())
				.execute(req);
		} catch (Exception e) {}
		this.dialog.dismiss();
	}
}
