package au.com.welvavan.evie.Core.base;

import android.content.Context;

import au.com.welvavan.evie.Views.PopupDialog;

/**
 * The QR scanner popup: the code read (or typed in) goes to the host's QR code handling.
 */
class ScannerDialog extends PopupDialog {
    final BaseActivity host;
    final Context context;

    /**
     * inputOnly reaches PopupDialog unchanged; the context is kept because the QR handling takes
     * it.
     */
    ScannerDialog(BaseActivity host, Context context, boolean inputOnly) {
        super(context, inputOnly);
        this.host = host;
        this.context = context;
    }

    @Override
    public void onComplete(PopupDialog dialog, String result) {
        host.handleQrCode(context, result);
    }
}
