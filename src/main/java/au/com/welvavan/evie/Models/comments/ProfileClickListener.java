package au.com.welvavan.evie.Models.comments;

import android.view.View;

/**
 * A commenter's picture: hands the profile id in its tag on.
 */
class ProfileClickListener implements View.OnClickListener {
	final CommentThreadAdapter adapter;

	ProfileClickListener(CommentThreadAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		adapter.onTextAction((String) view.getTag());
	}
}
