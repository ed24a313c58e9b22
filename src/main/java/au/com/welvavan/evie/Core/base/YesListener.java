package au.com.welvavan.evie.Core.base;

import android.view.View;

/**
 * "Yes" of a server confirm question (type 7): closes it.
 */
class YesListener implements View.OnClickListener {
    final BaseActivity host;

    YesListener(BaseActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // Only dismisses; freeing the slot is left to the dismiss listener.
        host.alertDialog.dismiss();
    }
}
