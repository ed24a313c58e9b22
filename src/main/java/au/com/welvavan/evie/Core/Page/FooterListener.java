/*
 * Routes the footer's actions into the shared screen state. Directions open the banner, prefilled
 * with the current point when one is known. Search opens in CURRENT mode, and a point picked from
 * the footer moves the current location.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.callbacks.FloorplanFooterInterface;

/** The footer: directions, a QR code scan of where the user is, and the search. */
class FooterListener implements FloorplanFooterInterface {
    final CorePageFloorplan screen;

    FooterListener(CorePageFloorplan screen) {
        this.screen = screen;
    }

    @Override
    public void onDirectSelected() {
        // A template id of 0 means no current point has been set yet, so the banner keeps its own
        // start.
        if (screen.currentTemplateId != 0) {
            screen.directionsBanner.setStart(screen.currentTemplateId, screen.currentModuleId);
        }
        screen.pushOverlay(screen.directionsBanner);
    }

    @Override
    public void onScanQrSelected() {
        screen.showScanner(screen.footer);
    }

    @Override
    public void onSearchSelected() {
        screen.locationMode = LocationMode.CURRENT;
        screen.search.updateButtonVisibility();
        screen.pushOverlay(screen.search);
    }

    @Override
    public void onPointSelected(int templateId, int moduleId) {
        screen.updateLocation(templateId, moduleId);
    }
}
