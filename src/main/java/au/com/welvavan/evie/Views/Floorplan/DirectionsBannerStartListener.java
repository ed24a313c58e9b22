package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

/**
 * Forwards a tap on the start field to the directions banner's first action; does nothing without a callback.
 */
class DirectionsBannerStartListener implements View.OnClickListener {

    final FloorplanDirectionsBanner banner;

    DirectionsBannerStartListener(FloorplanDirectionsBanner banner) {
        this.banner = banner;
    }

    @Override public void onClick(View v) {
        // A tap before the callback is set is ignored.
        if (banner.callback != null) {
            banner.callback.onStartSelected();
        }
    }

}
