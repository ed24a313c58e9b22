package au.com.welvavan.evie.Views.Floorplan;

/** One step of a route as the map page gives it: its text and how it is walked. */
class DirectionStep {
    String title;
    DirectionStepType type;

    /**
     * Both fields start null and are filled in by the code that builds the step.
     */
    DirectionStep() {
    }
}
