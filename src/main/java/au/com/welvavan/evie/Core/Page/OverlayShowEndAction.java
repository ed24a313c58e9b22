/*
 * Runs at the end of an earlier animation and then slides the given overlay back to its resting
 * vertical position over 150 ms.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Views.Floorplan.FloorplanBase;

/** Slides the first overlay up into view. */
class OverlayShowEndAction implements Runnable {
    final CorePageFloorplan screen;
    final FloorplanBase view;

    OverlayShowEndAction(CorePageFloorplan screen, FloorplanBase view) {
        this.screen = screen;
        this.view = view;
    }

    @Override
    public void run() {
        view.animate().translationY(0).setDuration(150).start();
    }
}
