package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.callbacks.FloorplanDirectionsStepsInterface;

import java.util.Locale;

/**
 * The route banner: the map page follows the step shown; a scanned QR code moves the start and
 * asks for the route again; the position button steps aside while the route shows.
 */
class DirectionsStepsListener implements FloorplanDirectionsStepsInterface {
    final CorePageFloorplan screen;

    DirectionsStepsListener(CorePageFloorplan screen) {
        this.screen = screen;
    }

    @Override
    public void onStepChanged(int index) {
        // Locale.ENGLISH keeps the index in ASCII digits whatever the device locale, so the script
        // call parses.
        screen.runJavascript(String.format(Locale.ENGLISH, "showStep(%d)", index));
    }

    @Override
    public void onPointSelected(int templateId, int moduleId) {
        // The scanned point becomes the route's start, and the route is asked for again from
        // there.
        screen.currentTemplateId = templateId;
        screen.currentModuleId = moduleId;
        screen.directionsBanner.setStart(templateId, moduleId);
        screen.updateCurrentLocation();
        screen.requestDirectionSteps();
    }

    @Override
    public void onCloseSelected() {
        screen.popOverlay();
    }

    @Override
    public void onQrSelected() {
        screen.showScanner(screen.directionsStepsBanner);
    }

    @Override
    public void onShown() {
        screen.hideCurrentPosition();
    }

    @Override
    public void onHidden() {
        // Brought back only when setting 710/1/5 is "1". Otherwise it stays hidden after the route
        // closes.
        if (screen.config.getModuleSetting(710, 1, 5).equals("1")) {
            screen.showCurrentPosition();
        }
    }
}
