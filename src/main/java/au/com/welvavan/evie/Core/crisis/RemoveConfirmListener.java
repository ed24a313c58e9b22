package au.com.welvavan.evie.Core.crisis;

import android.view.View;

import au.com.welvavan.evie.Views.ConfirmDialog;

/**
 * Positive button of the remove confirmation; closes the dialog, then removes the member from
 * storage and the list.
 */
class RemoveConfirmListener implements View.OnClickListener {

    final MemberOptionsListener optionsHandler;
    final ConfirmDialog dialog;

    RemoveConfirmListener(MemberOptionsListener optionsHandler, ConfirmDialog dialog) {
        this.optionsHandler = optionsHandler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        optionsHandler.addHandler.screen.removeMember(optionsHandler.member);
        optionsHandler.addHandler.builder.removeView(optionsHandler.member);
    }
}
