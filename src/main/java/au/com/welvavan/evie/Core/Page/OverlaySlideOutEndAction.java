package au.com.welvavan.evie.Core.Page;

import android.view.View;

/** Hides the top overlay once it has slid out to the right, unless it has been opened again meanwhile. */
class OverlaySlideOutEndAction implements Runnable {
    final CorePageFloorplan screen;
    final View view;

    OverlaySlideOutEndAction(CorePageFloorplan screen, View view) {
        this.screen = screen;
        this.view = view;
    }

    @Override
    public void run() {
        // This is skipped when the view is back on the stack, so a quickly reopened overlay stays
        // visible.
        if (!screen.overlayStack.contains(view)) {
            view.setVisibility(View.GONE);
        }
    }
}
