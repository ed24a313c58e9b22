package au.com.welvavan.evie.Models.callbacks;

/** The floor plan footer's buttons, and the point a QR code scanned from it names. */
public interface FloorplanFooterInterface {
    void onDirectSelected();

    void onScanQrSelected();

    void onSearchSelected();

    /**
     * The template and module id named by the scanned QR code.
     */
    void onPointSelected(int templateId, int moduleId);
}
