/*
 * Runs once a preceding animation ends and then brings the overlay to its resting horizontal
 * position over 150 ms, sliding it into view.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Views.Floorplan.FloorplanBase;

/** Slides a new overlay in from the right. */
class OverlaySlideInEndAction implements Runnable {
    final CorePageFloorplan screen;
    final FloorplanBase view;

    OverlaySlideInEndAction(CorePageFloorplan screen, FloorplanBase view) {
        this.screen = screen;
        this.view = view;
    }

    @Override
    public void run() {
        view.animate().translationX(0).setDuration(150).start();
    }
}
