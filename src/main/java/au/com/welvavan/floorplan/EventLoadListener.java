package au.com.welvavan.floorplan;

/** Told once whether the wayfinding map data has loaded into MapManager. */
public interface EventLoadListener {
    /**
     * success tells whether MapManager.getInstance() now holds the loaded map.
     */
    void onEventsLoaded(boolean success);
}
