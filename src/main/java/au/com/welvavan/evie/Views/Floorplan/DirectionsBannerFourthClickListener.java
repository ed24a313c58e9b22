package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

/**
 * Forwards a tap to the directions banner's fourth action on the banner's callback.
 */
class DirectionsBannerFourthClickListener implements View.OnClickListener {

    final FloorplanDirectionsBanner banner;

    DirectionsBannerFourthClickListener(FloorplanDirectionsBanner banner) {
        this.banner = banner;
    }

    @Override public void onClick(View v) {
        banner.callback.onBackSelected();
    }

}
