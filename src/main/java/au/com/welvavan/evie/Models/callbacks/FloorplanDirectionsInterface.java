package au.com.welvavan.evie.Models.callbacks;

/** The directions banner's controls: start, end, go, back and switch, in that order. */
public interface FloorplanDirectionsInterface {
    void onStartSelected();

    void onEndSelected();

    void onDirectionsSelected();

    void onBackSelected();

    void onSwitchSelected();
}
