/*
 * Action-sheet item that opens the comment's report dialog with the feed fragment's context.
 */
package au.com.welvavan.evie.feed;

import android.view.View;

import au.com.welvavan.evie.Models.comments.Comment;

class ReportCommentListener implements View.OnClickListener {

    final CommentActionHandler adapter;
    final Comment comment;

    ReportCommentListener(CommentActionHandler adapter, Comment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        comment.showReportDialog(adapter.fragment.getContext());
    }
}
