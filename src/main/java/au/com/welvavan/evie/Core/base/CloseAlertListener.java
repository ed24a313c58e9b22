/*
 * Tap handler that dismisses whichever dialog the host currently holds in its alertDialog field.
 */
package au.com.welvavan.evie.Core.base;

import android.view.View;

/**
 * "Close" of the new alert dialog.
 */
class CloseAlertListener implements View.OnClickListener {
    final BaseActivity host;

    CloseAlertListener(BaseActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.alertDialog.dismiss();
    }
}
