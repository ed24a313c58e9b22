/*
 * Action-sheet item that shows the comment's delete dialog and gives it a DeleteCompletedRunnable,
 * which reloads the feed threads when the dialog runs it.
 */
package au.com.welvavan.evie.feed;

import android.view.View;

import au.com.welvavan.evie.Models.comments.Comment;

class DeleteCommentListener implements View.OnClickListener {

    final CommentActionHandler adapter;
    final Comment comment;

    DeleteCommentListener (CommentActionHandler adapter, Comment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        comment.showDeleteDialog(adapter.fragment.getActivity(), new DeleteCompletedRunnable(DeleteCommentListener.this));
    }
}
