package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.callbacks.FloorplanDirectionsInterface;

/** The directions banner: pick the start or the destination in the search, go, back, and swap them. */
class DirectionsListener implements FloorplanDirectionsInterface {
    final CorePageFloorplan screen;

    DirectionsListener(CorePageFloorplan screen) {
        this.screen = screen;
    }

    @Override
    public void onStartSelected() {
        screen.locationMode = LocationMode.START;
        screen.search.updateButtonVisibility();
        screen.pushOverlay(screen.search);
    }

    @Override
    public void onEndSelected() {
        screen.locationMode = LocationMode.DESTINATION;
        screen.search.hideButtons();
        screen.pushOverlay(screen.search);
    }

    @Override
    public void onDirectionsSelected() {
        screen.requestDirectionSteps();
    }

    @Override
    public void onBackSelected() {
        screen.popOverlay();
    }

    @Override
    public void onSwitchSelected() {
        int templateId = screen.currentX;
        int moduleId = screen.currentY;
        screen.currentX = screen.destX;
        screen.currentY = screen.destY;
        screen.destX = templateId;
        screen.destY = moduleId;

        screen.directionsBanner.setStart(screen.currentX, screen.currentY);
        screen.directionsBanner.setEnd(screen.destX, screen.destY);
        screen.updateCurrentLocation();
        screen.updateDestination();
    }
}
