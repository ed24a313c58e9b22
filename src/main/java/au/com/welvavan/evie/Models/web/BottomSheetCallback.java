package au.com.welvavan.evie.Models.web;

/**
 * What a page does when the user picks "Open content in browser" on its BottomSheetButton.
 */
public interface BottomSheetCallback {

    /**
     * This returns nothing, so the button cannot learn whether opening worked.
     */
    void openInBrowser();
}
