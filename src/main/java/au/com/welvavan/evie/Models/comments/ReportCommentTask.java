/*
 * Sends a report request through ObjectLoadTask and shows a toast with the outcome.
 */
package au.com.welvavan.evie.Models.comments;

import android.widget.Toast;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.tasks.ObjectLoadTask;

import org.json.JSONObject;

/**
 * Reports a comment to the server and tells the user how it went.
 */
class ReportCommentTask extends ObjectLoadTask {
	final ReportClickListener parent;

	ReportCommentTask(ReportClickListener parent, String url) {
		super(url);
		this.parent = parent;
	}

	@Override
	public void onObjectLoaded(JSONObject reply) {
		// Success needs a reply whose response field is 200; a null reply or a missing field
		// (optInt gives 0) falls to the failure toast with localized string 54.
		if (reply != null && reply.optInt("response") == 200) {
			Toast.makeText(this.parent.context, "The comment has been reported", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this.parent.context, AppSettings.getInstance(this.parent.context).getLocalizedString(54), Toast.LENGTH_SHORT).show();
		}
	}
}
