package au.com.welvavan.evie.Core.Page;

/** Moves "you are here" to the point (template id, module id) on the map, on the UI thread. */
class LocationUpdateRunnable implements Runnable {
    final CorePageFloorplan screen;
    final int templateId;
    final int moduleId;

    LocationUpdateRunnable(CorePageFloorplan screen, int templateId, int moduleId) {
        this.screen = screen;
        this.templateId = templateId;
        this.moduleId = moduleId;
    }

    @Override
    public void run() {
        // The fields are set before the redraw, which reads them. The marker is shown even if a
        // route had hidden it.
        screen.currentTemplateId = templateId;
        screen.currentModuleId = moduleId;
        screen.updateCurrentLocation();
        screen.showCurrentPosition();
    }
}
