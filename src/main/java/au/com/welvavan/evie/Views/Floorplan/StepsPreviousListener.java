/*
 * Forwards a tap on the route banner's previous button to the banner's previousStep, with no check
 * of its own for the first step.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

class StepsPreviousListener implements View.OnClickListener {
    final FloorplanDirectionsStepsBanner banner;

    StepsPreviousListener(FloorplanDirectionsStepsBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View v) {
        banner.previousStep();
    }
}
