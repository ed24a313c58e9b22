/*
 * Opens a comment thread when a list row is tapped, using the row view's tag as the comment id.
 */
package au.com.welvavan.evie.feed;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Core.base.BaseActivity;

class CommentItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final ActivityFeedFragment fragment;

    CommentItemClickListener(ActivityFeedFragment f) {
        fragment = f;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag must be a String and the activity a BaseActivity; a failed cast or any other
        // exception is caught and ignored.
        try {
            ((BaseActivity) fragment.getActivity()).openCommentById((String) view.getTag(), fragment.feedPageIndex);
        } catch (Exception ex) {
        }
    }
}
