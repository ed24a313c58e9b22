package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

/**
 * Forwards a tap to the directions banner's third action on the banner's callback.
 */
class DirectionsBannerThirdClickListener implements View.OnClickListener {

    final FloorplanDirectionsBanner banner;

    DirectionsBannerThirdClickListener(FloorplanDirectionsBanner banner) {
        this.banner = banner;
    }

    @Override public void onClick(View v) {
        banner.callback.onDirectionsSelected();
    }

}
