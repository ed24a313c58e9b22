package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

/**
 * Forwards a tap on the back icon to the directions banner's fourth action on the banner's callback.
 */
class DirectionsBannerBackListener implements View.OnClickListener {

    final FloorplanDirectionsBanner banner;

    DirectionsBannerBackListener(FloorplanDirectionsBanner banner) {
        this.banner = banner;
    }

    @Override public void onClick(View v) {
        // There is no null check on the callback here, so it must be set before the back icon can
        // be tapped.
        banner.callback.onBackSelected();
    }

}
