package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

/**
 * Forwards a tap on the go button to the directions banner's third action on the banner's callback.
 */
class DirectionsBannerGoListener implements View.OnClickListener {

    final FloorplanDirectionsBanner banner;

    DirectionsBannerGoListener(FloorplanDirectionsBanner banner) {
        this.banner = banner;
    }

    @Override public void onClick(View v) {
        // The callback is used unchecked, so it must be set before the go button is tapped.
        banner.callback.onDirectionsSelected();
    }

}
