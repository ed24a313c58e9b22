package au.com.welvavan.evie.Core.base;

import android.view.View;

/**
 * "Ok" of a server confirm message (type 6): closes it.
 */
class OkListener implements View.OnClickListener {
    final BaseActivity host;

    OkListener(BaseActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // Closing is the whole action; the slot is freed on dismiss.
        host.alertDialog.dismiss();
    }
}
