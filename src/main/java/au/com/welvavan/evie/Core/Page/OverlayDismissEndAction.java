package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Views.Floorplan.FloorplanBase;

/** Hides the last overlay once it has slid down, unless it has been opened again meanwhile. */
class OverlayDismissEndAction implements Runnable {
    final CorePageFloorplan screen;
    final FloorplanBase view;

    OverlayDismissEndAction(CorePageFloorplan screen, FloorplanBase view) {
        this.screen = screen;
        this.view = view;
    }

    @Override
    public void run() {
        // The animation may end after the same overlay was pushed again, and hiding it then would
        // blank an open overlay.
        if (!screen.overlayStack.contains(view)) {
            view.setVisibility(View.GONE);
        }
    }
}
