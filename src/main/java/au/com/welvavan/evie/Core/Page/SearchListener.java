package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.callbacks.FloorplanSearchInterface;

import java.util.Locale;

/**
 * A point found in the search becomes the route's start or destination, or, when only searching,
 * is selected on the map (the page then opens its banner).
 */
class SearchListener implements FloorplanSearchInterface {
    final CorePageFloorplan screen;

    SearchListener(CorePageFloorplan screen) {
        this.screen = screen;
    }

    @Override
    public void onResultSelected(int templateId, int moduleId) {
        // The search closes first, whatever the mode.
        screen.popOverlay();
        switch (screen.locationMode) {
            // A start also moves the user's current point. The route is not asked for again here.
            case START:
                screen.currentTemplateId = templateId;
                screen.currentModuleId = moduleId;
                screen.directionsBanner.setStart(templateId, moduleId);
                screen.updateCurrentLocation();
                break;
            case DESTINATION:
                screen.destTemplateId = templateId;
                screen.destModuleId = moduleId;
                screen.directionsBanner.setEnd(templateId, moduleId);
                screen.updateDestination();
                break;
            default:
                // When no route end is being picked, the map page selects the point itself.
                screen.runJavascript(String.format(Locale.ENGLISH, "selectPoint(%s, %s)", templateId, moduleId));
        }
    }

    @Override
    public void onPointSelected(int templateId, int moduleId) {
        // A point from a QR scan is handled like a search result, in the current mode.
        onResultSelected(templateId, moduleId);
    }

    @Override
    public void onBackSelected() {
        screen.popOverlay();
    }

    @Override
    public void onQrSelected() {
        screen.showScanner(screen.search);
    }

    /** The position the beacons give, once there is one. */
    @Override
    public void onBluetoothSelected() {
        // A template id of 0 means no beacon position yet, so the tap does nothing.
        if (screen.currentTemplateId != 0) {
            onResultSelected(screen.currentTemplateId, screen.currentModuleId);
        }
    }
}
