package au.com.welvavan.evie.Models.comments;

import android.view.View;

/**
 * The module picture of a module's thread card: the adapter's module selection with the thread's
 * type and id (the module).
 */
class ThreadItemClickListener implements View.OnClickListener {
	final CommentThreadAdapter adapter;

	ThreadItemClickListener(CommentThreadAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The tag must be the card's CommentThread.
		CommentThread thread = (CommentThread) v.getTag();
		adapter.onModuleSelected(thread.type, thread.id);
	}
}
