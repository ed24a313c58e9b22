package au.com.welvavan.evie.Models.comments;

import android.view.View;

/**
 * The Reply and "View N older comments" buttons of a thread card: the adapter's comments selection
 * with the thread's type and id (its comments).
 */
class ThreadReplyClickListener implements View.OnClickListener {
	final CommentThreadAdapter adapter;

	ThreadReplyClickListener(CommentThreadAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// Both buttons carry the same CommentThread tag and open the same comments.
		CommentThread thread = (CommentThread) v.getTag();
		adapter.onCommentsSelected(thread.type, thread.id);
	}
}
