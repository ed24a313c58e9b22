package au.com.welvavan.evie.Views.Floorplan;

/** How a route step is walked, in the order of the map page's icon numbers (0, 1, 2). */
enum DirectionStepType {
    /**
     * Each ordinal matches the map page's icon number, so the order must stay as it is.
     */
    WALK,
    ELEVATOR,
    ESCALATOR
}
