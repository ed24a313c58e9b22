/*
 * Consent dialog for opening comments on an item: on confirmation it refreshes the menu fragment
 * and then opens comments for the stored type, module and item ids. Declining does nothing.
 */
package au.com.welvavan.evie.Core.base;

import android.content.Context;

import au.com.welvavan.evie.Views.BaseDialog;

/**
 * The three ids are kept until the result arrives.
 */
class CommentConsentDialog extends BaseDialog {
    final BaseActivity presenter;
    final int typeId;
    final int moduleId;
    final int itemId;

    CommentConsentDialog(BaseActivity presenter, Context context, int typeId, int moduleId, int itemId) {
        super(context);
        this.presenter = presenter;
        this.typeId = typeId;
        this.moduleId = moduleId;
        this.itemId = itemId;
    }

    @Override
    protected void onResult(boolean confirmed) {
        if (confirmed) {
            presenter.refreshMenuFragment();
            presenter.openComment(typeId, moduleId, itemId);
        }
    }
}
