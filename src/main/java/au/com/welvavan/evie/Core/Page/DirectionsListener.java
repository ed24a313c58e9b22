/*
 * Answers the directions banner's buttons by changing state on the shared screen. The location
 * mode set here decides whether the search's next result becomes the start or the destination. The
 * swap exchanges the two stored points.
 */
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
        // Unlike the start pick, which updates the search's buttons, the destination pick hides
        // them.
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
        // The start is held in locals before it is overwritten; for example, start (3, 12) and
        // destination (3, 40) become start (3, 40) and destination (3, 12), and then the banner
        // and both map markers are refreshed.
        int templateId = screen.currentTemplateId;
        int moduleId = screen.currentModuleId;
        screen.currentTemplateId = screen.destTemplateId;
        screen.currentModuleId = screen.destModuleId;
        screen.destTemplateId = templateId;
        screen.destModuleId = moduleId;

        screen.directionsBanner.setStart(screen.currentTemplateId, screen.currentModuleId);
        screen.directionsBanner.setEnd(screen.destTemplateId, screen.destModuleId);
        screen.updateCurrentLocation();
        screen.updateDestination();
    }
}
