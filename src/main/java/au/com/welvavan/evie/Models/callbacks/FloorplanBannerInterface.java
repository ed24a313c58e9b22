package au.com.welvavan.evie.Models.callbacks;

/** The floor plan banner's buttons: directions to the point, and more information on it. */
public interface FloorplanBannerInterface {
    /**
     * The point is the one the banner shows.
     */
    void onDirectionsSelected();

    void onMoreInfoSelected();
}
