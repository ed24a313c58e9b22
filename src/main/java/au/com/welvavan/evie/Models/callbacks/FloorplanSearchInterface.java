package au.com.welvavan.evie.Models.callbacks;

/** The floor plan search: a result picked, a point scanned, and the back, QR and Bluetooth options. */
public interface FloorplanSearchInterface {
    /**
     * A picked search result. A scanned code arrives through onPointSelected instead.
     */
    void onResultSelected(int templateId, int moduleId);

    void onPointSelected(int templateId, int moduleId);

    void onBackSelected();

    void onQrSelected();

    void onBluetoothSelected();
}
