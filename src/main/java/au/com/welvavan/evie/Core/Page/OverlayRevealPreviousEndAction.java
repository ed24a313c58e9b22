package au.com.welvavan.evie.Core.Page;

import android.view.View;

/** Slides the overlay under a closed one back in from the left. */
class OverlayRevealPreviousEndAction implements Runnable {
    final CorePageFloorplan screen;
    final View view;

    OverlayRevealPreviousEndAction(CorePageFloorplan screen, View view) {
        this.screen = screen;
        this.view = view;
    }

    @Override
    public void run() {
        // Translation 0 is its resting place. The 150 ms matches the other overlay slides.
        view.animate().translationX(0).setDuration(150).start();
    }
}
