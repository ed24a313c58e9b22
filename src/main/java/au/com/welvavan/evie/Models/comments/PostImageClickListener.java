package au.com.welvavan.evie.Models.comments;

import android.view.View;

/**
 * A posted picture on a thread card: the adapter's post image selection with the picture's file name.
 */
class PostImageClickListener implements View.OnClickListener {
	final CommentThreadAdapter adapter;

	PostImageClickListener(CommentThreadAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The tag must hold the picture's file name as a String.
		adapter.onPostImageSelected((String) v.getTag());
	}
}
