package au.com.welvavan.floorplan;

/** A row of the start / destination pick lists: a map location, or a current event in a space. */
public class EventItem {
    public String name;
    public int nodeId;
    public String anchorSpace;
    /**
     * True for event rows, false for plain map locations.
     */
    public boolean isEvent;
}
