package au.com.welvavan.evie.Core.base;

import android.view.View;

/**
 * "No" of a server confirm question (type 7): closes it.
 */
class NoListener implements View.OnClickListener {
    final BaseActivity host;

    NoListener(BaseActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // Only dismisses; the dismiss listener frees the dialog slot.
        host.alertDialog.dismiss();
    }
}
