/*
 * A popup dialog whose completion hook closes the popup the host is currently tracking and clears
 * that reference, then passes the entered text to an optional DialogCallback.
 */
package au.com.welvavan.evie.Core.base;

import android.content.Context;

import au.com.welvavan.evie.Views.DialogCallback;
import au.com.welvavan.evie.Views.PopupDialog;

class DialogResultCallback extends PopupDialog {

    final BaseActivity host;
    final DialogCallback listener;

    DialogResultCallback(BaseActivity host, Context context, boolean inputOnly, DialogCallback listener) {
        super(context, inputOnly);

        this.host = host;
        this.listener = listener;
    }

    @Override
    public void onComplete(PopupDialog dialog, String result) {
        // Setting host.popupDialog to null after dismissing it lets the host tell that no popup is
        // open; with a null listener the result is simply dropped.
        if (host.popupDialog != null) {
            host.popupDialog.dismiss();
            host.popupDialog = null;
        }

        if (listener != null) {
            listener.onInput(result);
        }
    }
}
