/*
 * Handles the Cancel button of the new-message dialog: it cancels the dialog, so the typed text is
 * never passed on for sending.
 */
package au.com.welvavan.evie.feed;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {

    final MessagingFragment fragment;

    CancelDialogClickListener(MessagingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
