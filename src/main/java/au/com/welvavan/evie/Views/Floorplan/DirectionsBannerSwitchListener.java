package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

/**
 * Forwards a tap on the switch row to the directions banner's fifth action; does nothing without a callback.
 */
class DirectionsBannerSwitchListener implements View.OnClickListener {

    final FloorplanDirectionsBanner banner;

    DirectionsBannerSwitchListener(FloorplanDirectionsBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View v) {
        // A tap before the callback is set is ignored.
        if (banner.callback != null) {
            banner.callback.onSwitchSelected();
        }
    }

}
