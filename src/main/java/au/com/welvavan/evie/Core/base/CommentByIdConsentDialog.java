/*
 * Consent dialog for opening a single comment: on confirmation it refreshes the activity's menu
 * fragment and then opens the comment by its stored id and type. Declining does nothing.
 */
package au.com.welvavan.evie.Core.base;

import android.content.Context;

import au.com.welvavan.evie.Views.BaseDialog;

/**
 * Holds the activity and the comment identifiers until the user answers.
 */
class CommentByIdConsentDialog extends BaseDialog {
    final BaseActivity presenter;
    final String commentId;
    final int commentType;

    CommentByIdConsentDialog(BaseActivity presenter, Context context, String commentId, int commentType) {
        super(context);
        this.presenter = presenter;
        this.commentId = commentId;
        this.commentType = commentType;
    }

    @Override
    protected void onResult(boolean confirmed) {
        if (confirmed) {
            presenter.refreshMenuFragment();
            presenter.openCommentById(commentId, commentType);
        }
    }
}
