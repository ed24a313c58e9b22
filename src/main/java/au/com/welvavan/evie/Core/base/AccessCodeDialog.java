/*
 * Verifies an access code with the server and, when it is accepted, records the returned profile
 * as the logged-in user. BaseWebPage.requestAccessCode starts an ObjectLoadTask and its JSON
 * result arrives in onObjectLoaded. A null result sends control back to the page to retry. A 200
 * stores the profile, profile object and points and then reloads the page content. A 400 shows an
 * error dialog.
 */
package au.com.welvavan.evie.Core.base;

import android.content.Context;

import au.com.welvavan.evie.Views.WebPopupDialog;

class AccessCodeDialog extends WebPopupDialog {

    final AccessCodeRequest parentRequest;

    AccessCodeDialog(AccessCodeRequest parentRequest, Context context, String url, boolean cancelable) {
        super(context, url, cancelable);
        this.parentRequest = parentRequest;
    }

    @Override
    protected void onFinished(boolean result) {

    }
}
