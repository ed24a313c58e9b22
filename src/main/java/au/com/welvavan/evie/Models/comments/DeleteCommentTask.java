package au.com.welvavan.evie.Models.comments;

import android.widget.Toast;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.tasks.ObjectLoadTask;

import org.json.JSONObject;

/**
 * Deletes a comment on the server; once deleted, the caller's runnable runs (it reloads the
 * comments).
 */
class DeleteCommentTask extends ObjectLoadTask {
	final DeleteClickListener parent;

	DeleteCommentTask(DeleteClickListener parent, String url) {
		super(url);
		this.parent = parent;
	}

	@Override
	public void onObjectLoaded(JSONObject reply) {
		// Only a reply with "response" 200 counts as deleted. A null reply means the request
		// failed. The runnable runs only on success.
		if (reply != null && reply.optInt("response") == 200) {
			this.parent.runnable.run();
		} else {
			Toast.makeText(this.parent.context, AppSettings.getInstance(this.parent.context).getLocalizedString(54), Toast.LENGTH_SHORT).show();
		}
	}
}
