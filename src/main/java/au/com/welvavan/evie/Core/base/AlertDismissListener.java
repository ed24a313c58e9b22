package au.com.welvavan.evie.Core.base;

import android.content.DialogInterface;

/**
 * Frees the host's dialog slot when the new alert dialog closes, so the next one can show.
 */
class AlertDismissListener implements DialogInterface.OnDismissListener {
    final BaseActivity host;

    AlertDismissListener(BaseActivity host) {
        this.host = host;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing here covers every way the dialog closes, not only the Close button.
        host.alertDialog = null;
    }
}
