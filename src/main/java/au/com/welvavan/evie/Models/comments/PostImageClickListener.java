package au.com.welvavan.evie.Models.comments;

import android.view.View;

/**
 * A comment's posted photo: hands the media file in its tag on.
 */
class PostImageClickListener implements View.OnClickListener {
	final CommentThreadAdapter adapter;

	PostImageClickListener(CommentThreadAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		adapter.onUrlAction((String) view.getTag());
	}
}
