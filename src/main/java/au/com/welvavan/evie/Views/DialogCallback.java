package au.com.welvavan.evie.Views;

/** Receives the code typed or scanned in a PopupDialog. */
public interface DialogCallback {
    /**
     * The same call is made for typed and for scanned codes.
     */
    void onInput(String input);
}
