package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

/**
 * Forwards a tap on the end field to the directions banner's second action; does nothing without a callback.
 */
class DirectionsBannerEndListener implements View.OnClickListener {

    final FloorplanDirectionsBanner banner;

    DirectionsBannerEndListener(FloorplanDirectionsBanner banner) {
        this.banner = banner;
    }

    @Override public void onClick(View v) {
        // A tap before the callback is set is ignored.
        if (banner.callback != null) {
            banner.callback.onEndSelected();
        }
    }

}
