package au.com.welvavan.evie.feed;

import android.view.View;

import au.com.welvavan.evie.Models.comments.Comment;

/**
 * "View <name>" in a comment's action sheet: opens the commenter's profile.
 */
class ViewProfileListener implements View.OnClickListener {

    final CommentActionHandler adapter;
    final Comment comment;

    ViewProfileListener(CommentActionHandler adapter, Comment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        // Uses the comment captured at construction, so each sheet opens the profile of its own
        // commenter.
        adapter.fragment.openProfile(comment.profileId);
    }
}
