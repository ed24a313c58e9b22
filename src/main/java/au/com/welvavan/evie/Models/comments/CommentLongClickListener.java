package au.com.welvavan.evie.Models.comments;

import android.view.View;

/**
 * A long press on a comment of a thread card: the adapter's comment action; rows without a
 * comment (a module's header) take no long press.
 */
class CommentLongClickListener implements View.OnLongClickListener {
	final CommentThreadAdapter adapter;

	CommentLongClickListener(CommentThreadAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long press unconsumed, so other handlers can still see it.
		if (v.getTag() == null) {
			return false;
		}
		// The tag must be a Comment, or the cast fails.
		adapter.onCommentAction((Comment) v.getTag());
		return true;
	}
}
