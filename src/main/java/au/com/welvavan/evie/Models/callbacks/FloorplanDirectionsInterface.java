package au.com.welvavan.evie.Models.callbacks;

/** The directions banner's controls: start, end, go, back and switch, in that order. */
public interface FloorplanDirectionsInterface {
    void onFirstAction();

    void onSecondAction();

    void onThirdAction();

    void onFourthAction();

    void onFifthAction();
}
