package au.com.welvavan.evie.Models.callbacks;

/** The step-by-step route banner: step changes, a scanned position, close and QR, shown and hidden. */
public interface FloorplanDirectionsStepsInterface {
    /**
     * Called each time the route moves to another step.
     */
    void onStepChanged(int index);

    /**
     * The template and module id named by a scanned code.
     */
    void onPointSelected(int templateId, int moduleId);

    void onCloseSelected();

    void onQrSelected();

    void onShown();

    void onHidden();
}
