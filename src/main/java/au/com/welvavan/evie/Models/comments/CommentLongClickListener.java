package au.com.welvavan.evie.Models.comments;

import android.view.View;

/**
 * A long press on a comment row: hands the comment in its tag on.
 */
class CommentLongClickListener implements View.OnLongClickListener {
	final CommentThreadAdapter adapter;

	CommentLongClickListener(CommentThreadAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View view) {
		if (view.getTag() == null) {
			return false;
		}
		adapter.onCommentAction((Comment) view.getTag());
		return true;
	}
}
