/*
 * Handles the Ok button of the report confirmation. It puts the comment id into a request built by
 * AppSettings and sends it to the report endpoint through ReportCommentTask, then dismisses the
 * dialog.
 */
package au.com.welvavan.evie.Models.comments;

import android.content.Context;
import android.view.View;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Views.ConfirmDialog;

import org.json.JSONObject;

class ReportClickListener implements View.OnClickListener {
	final Comment comment;
	final Context context;
	final ConfirmDialog dialog;

	ReportClickListener(Comment comment, Context context, ConfirmDialog dialog) {
		this.comment = comment;
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// An exception from adding the id or starting the task is caught and discarded, and the
		// dialog is still dismissed.
		JSONObject req = AppSettings.createRequestJson(this.context);
		try {
			req.put("commentId", this.comment.commentId);
			new ReportCommentTask(this, ApiEndpoints.reportCommentUrl())
				.execute(req);
		} catch (Exception e) {}
		this.dialog.dismiss();
	}
}
