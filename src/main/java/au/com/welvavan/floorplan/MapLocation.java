package au.com.welvavan.floorplan;

/** A node of the wayfinding graph in its floor image's pixels; named nodes are the pickable locations. */
public class MapLocation {
    public int nodeId;
    public int level;
    public float x;
    public float y;
    /**
     * Null for plain routing nodes, which never join MapManager.locations.
     */
    public String name;
    public String tag;
    public String anchorSpace;
}
