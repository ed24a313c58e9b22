/*
 * Forwards a click to the banner's callback as onMoreInfoSelected, reading the callback at click
 * time and ignoring the click while it is null.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

class BannerSecondaryClickListener implements View.OnClickListener {

    final FloorplanBanner banner;

    BannerSecondaryClickListener(FloorplanBanner banner) {
        this.banner = banner;
    }

    @Override public void onClick(View v) {
        if (banner.callback != null) {
            banner.callback.onMoreInfoSelected();
        }
    }

}
