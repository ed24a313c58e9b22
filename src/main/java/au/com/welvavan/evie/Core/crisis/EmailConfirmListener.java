/*
 * Confirm-button handler: closes the confirmation dialog, then starts an email to the address held
 * by the parent listener.
 */
package au.com.welvavan.evie.Core.crisis;

import android.view.View;

import au.com.welvavan.evie.Models.IntentLauncher;
import au.com.welvavan.evie.Views.ConfirmDialog;

/** Writes an email to the team member. */
class EmailConfirmListener implements View.OnClickListener {
    final EmailClickListener parent;
    final ConfirmDialog dialog;

    EmailConfirmListener(EmailClickListener parent, ConfirmDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // The activity is read from the parent's screen at tap time, so that screen must still be
        // attached.
        IntentLauncher.sendEmail(parent.screen.getActivity(), parent.email);
    }
}
