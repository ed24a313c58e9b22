package au.com.welvavan.evie.Models.comments;

import android.view.View;

/**
 * The picture of a thread about a module: hands the module on.
 */
class ThreadItemClickListener implements View.OnClickListener {
	final CommentThreadAdapter adapter;

	ThreadItemClickListener(CommentThreadAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		CommentThread thread = (CommentThread) view.getTag();
		adapter.onRangeAction(thread.type, thread.id);
	}
}
