package au.com.welvavan.evie.Models;

/**
 * Told when an image has been put into its view.
 */
public interface ImageLoadCallback {
    void onImageLoaded(boolean hasChanged);
}
