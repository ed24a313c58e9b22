package au.com.welvavan.evie.Core.base;

import android.content.DialogInterface;

/**
 * Frees the host's dialog slot when the new message dialog closes. Closed with "View" the
 * message id is still set and the message thread opens; "Close" clears it first.
 */
class MessageDismissListener implements DialogInterface.OnDismissListener {
    final BaseActivity host;

    MessageDismissListener(BaseActivity host) {
        this.host = host;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        host.alertDialog = null;

        if (host.messageId != null) {
            host.openMessageFragment();
            // Cleared after opening so a later dismiss of another dialog does not open this thread
            // again.
            host.messageId = null;
        }
    }
}
