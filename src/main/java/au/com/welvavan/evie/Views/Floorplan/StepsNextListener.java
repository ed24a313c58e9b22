/*
 * Forwards a tap on the route banner's next button straight to the banner's nextStep, with no
 * checks of its own.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

class StepsNextListener implements View.OnClickListener {
    final FloorplanDirectionsStepsBanner banner;

    StepsNextListener(FloorplanDirectionsStepsBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View v) {
        banner.nextStep();
    }
}
