package au.com.welvavan.evie.Models.comments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * A commenter's picture: the comments screen closes and hands the commenter's profileId (with the
 * stackId it was opened with) back to the screen that opened it.
 */
class CommentProfileClickListener implements View.OnClickListener {
	final CommentImageAdapter adapter;
	final int position;

	CommentProfileClickListener(CommentImageAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Comment comment = (Comment) this.adapter.getItem(this.position);
		// The adapter's context must be the comments Activity.
		Activity activity = (Activity) this.adapter.context;

		Intent result = new Intent();
		result.putExtra("profileId", comment.profileId);
		// stackId is passed back unchanged, and is 0 when the screen was opened without one.
		result.putExtra("stackId", activity.getIntent().getIntExtra("stackId", 0));
		// The result is set before finish so the opener receives it.
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}
}
