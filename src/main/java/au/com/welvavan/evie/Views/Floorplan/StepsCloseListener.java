package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

/** The user closes the route, which the close script tells the map page (cancelDirections(0)). */
class StepsCloseListener implements View.OnClickListener {
    final FloorplanDirectionsStepsBanner banner;

    StepsCloseListener(FloorplanDirectionsStepsBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View v) {
        // The flag is set before the callback and even when there is none, so the close script
        // still goes out.
        banner.closeRequested = true;
        if (banner.callback != null) {
            banner.callback.onCloseSelected();
        }
    }
}
