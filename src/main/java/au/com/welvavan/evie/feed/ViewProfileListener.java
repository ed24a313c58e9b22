package au.com.welvavan.evie.feed;

import android.view.View;

import au.com.welvavan.evie.Models.comments.Comment;

/**
 * "View <name>" in a comment's action sheet: opens the commenter's profile.
 */
class ViewProfileListener implements View.OnClickListener {

    final CommentActionHandler adapter;
    final Comment comment;

    ViewProfileListener(CommentActionHandler ca, Comment c) {
        this.adapter = ca;
        this.comment = c;
    }

    @Override
    public void onClick(View view) {
        adapter.fragment.openProfile(comment.profileId);
    }
}
