package au.com.welvavan.evie.Core.base;

import android.view.View;

/**
 * "Close" of the new message dialog: forgets the message, then closes the dialog.
 */
class CloseMessageListener implements View.OnClickListener {
    final BaseActivity host;

    CloseMessageListener(BaseActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // Cleared before dismissing, so MessageDismissListener finds no id and does not open the
        // thread.
        host.messageId = null;
        host.alertDialog.dismiss();
    }
}
