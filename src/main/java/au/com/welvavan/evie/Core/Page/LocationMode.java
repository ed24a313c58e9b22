package au.com.welvavan.evie.Core.Page;

/** What a point picked in the floor plan search is for: showing it, the route's start or its destination. */
enum LocationMode {
    /**
     * Any mode other than START or DESTINATION selects the picked point on the map.
     */
    CURRENT,
    START,
    DESTINATION
}
