package au.com.welvavan.evie.Core.Page;

import android.view.View;

/** Opens the search to find a point and show it on the map. */
class SearchClickListener implements View.OnClickListener {
    final CorePageFloorplan screen;

    SearchClickListener(CorePageFloorplan screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // In a plain search, the chosen result is shown on the map, not made a route end.
        screen.locationMode = LocationMode.CURRENT;
        screen.search.updateButtonVisibility();
        screen.pushOverlay(screen.search);
    }
}
