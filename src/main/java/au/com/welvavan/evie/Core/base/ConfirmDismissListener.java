package au.com.welvavan.evie.Core.base;

import android.content.DialogInterface;

/**
 * Frees the host's dialog slot when a confirm message closes, so the next one can show.
 */
class ConfirmDismissListener implements DialogInterface.OnDismissListener {
    final BaseActivity host;

    ConfirmDismissListener(BaseActivity host) {
        this.host = host;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every way of closing, so Ok, Yes and No only have to dismiss.
        host.alertDialog = null;
    }
}
