package au.com.welvavan.evie.Core.Page;

/** Moves "you are here" to the point (template id, module id) on the map, on the UI thread. */
class LocationUpdateRunnable implements Runnable {
    final CorePageFloorplan screen;
    final int x;
    final int y;

    LocationUpdateRunnable(CorePageFloorplan screen, int x, int y) {
        this.screen = screen;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        screen.currentX = x;
        screen.currentY = y;
        screen.updateCurrentLocation();
        screen.showCurrentPosition();
    }
}
