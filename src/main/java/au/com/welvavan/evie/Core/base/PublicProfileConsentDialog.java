/*
 * A consent dialog that, once the user accepts, refreshes the host's menu fragment and then opens
 * the public profile with the stored activity, tag, code and cancellable flag; a decline does
 * nothing.
 */
package au.com.welvavan.evie.Core.base;

import android.app.Activity;
import android.content.Context;

import au.com.welvavan.evie.Views.BaseDialog;

class PublicProfileConsentDialog extends BaseDialog {

    final BaseActivity host;
    final Activity activity;
    final String tag;
    final int code;
    final boolean cancellable;

    PublicProfileConsentDialog(BaseActivity host, Context context, Activity activity, String tag, int code, boolean cancellable) {
        super(context);

        this.host = host;
        this.activity = activity;
        this.tag = tag;
        this.code = code;
        this.cancellable = cancellable;
    }

    @Override
    protected void onResult(boolean accepted) {
        if (accepted) {
            // The menu is refreshed before the profile opens.
            host.refreshMenuFragment();
            host.openPublicProfile(activity, tag, code, cancellable);
        }
    }
}
