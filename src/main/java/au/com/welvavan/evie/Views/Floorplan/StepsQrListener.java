package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

/** Asks for a QR code scan of the current position while a route is shown. */
class StepsQrListener implements View.OnClickListener {
    final FloorplanDirectionsStepsBanner banner;

    StepsQrListener(FloorplanDirectionsStepsBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View v) {
        // A tap before the callback is set is ignored.
        if (banner.callback != null) {
            banner.callback.onQrSelected();
        }
    }
}
