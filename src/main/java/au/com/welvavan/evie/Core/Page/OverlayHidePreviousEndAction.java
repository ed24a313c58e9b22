package au.com.welvavan.evie.Core.Page;

import android.view.View;

/** Hides the overlay that a new one has pushed off to the left. */
class OverlayHidePreviousEndAction implements Runnable {
    final CorePageFloorplan screen;

    OverlayHidePreviousEndAction(CorePageFloorplan screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        // With one overlay there is nothing beneath it. The new top is last, and the one it pushed
        // off is second to last.
        if (screen.overlayStack.size() > 1) {
            screen.overlayStack.get(screen.overlayStack.size() - 2).setVisibility(View.GONE);
        }
    }
}
