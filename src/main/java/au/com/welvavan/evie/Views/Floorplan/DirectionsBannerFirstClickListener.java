package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

/**
 * Forwards a tap to the directions banner's first action; does nothing without a callback.
 */
class DirectionsBannerFirstClickListener implements View.OnClickListener {

    final FloorplanDirectionsBanner banner;

    DirectionsBannerFirstClickListener(FloorplanDirectionsBanner banner) {
        this.banner = banner;
    }

    @Override public void onClick(View v) {
        if (banner.callback != null) {
            banner.callback.onStartSelected();
        }
    }

}
