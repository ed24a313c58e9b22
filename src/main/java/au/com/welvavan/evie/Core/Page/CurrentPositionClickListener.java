/*
 * Switches the floor plan back to the user's own position: the mode is reset to CURRENT before the
 * marker is redrawn from the screen's stored current ids.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

/** Shows the current position on the map again. */
class CurrentPositionClickListener implements View.OnClickListener {
    final CorePageFloorplan screen;

    CurrentPositionClickListener(CorePageFloorplan screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.locationMode = LocationMode.CURRENT;
        screen.updateCurrentLocation();
    }
}
