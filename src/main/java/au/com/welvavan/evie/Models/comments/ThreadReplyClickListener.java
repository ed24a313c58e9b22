package au.com.welvavan.evie.Models.comments;

import android.view.View;

/**
 * A thread's reply and older-comments buttons: hand the thread's module on.
 */
class ThreadReplyClickListener implements View.OnClickListener {
	final CommentThreadAdapter adapter;

	ThreadReplyClickListener(CommentThreadAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		CommentThread thread = (CommentThread) view.getTag();
		adapter.onRangeChange(thread.type, thread.id);
	}
}
