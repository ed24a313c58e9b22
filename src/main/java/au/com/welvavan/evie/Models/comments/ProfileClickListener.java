package au.com.welvavan.evie.Models.comments;

import android.view.View;

/**
 * A commenter's picture on a thread card: the adapter's profile selection with the commenter's profile id.
 */
class ProfileClickListener implements View.OnClickListener {
	final CommentThreadAdapter adapter;

	ProfileClickListener(CommentThreadAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The tag must hold the commenter's profile id as a String.
		adapter.onProfileSelected((String) v.getTag());
	}
}
