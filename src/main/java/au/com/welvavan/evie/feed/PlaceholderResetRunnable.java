package au.com.welvavan.evie.feed;

import android.widget.ImageView;

import au.com.welberia.iag18.R;

/**
 * Puts the gallery's empty-state image back after its pressed look.
 */
class PlaceholderResetRunnable implements Runnable {

    final GalleryFragment fragment;
    final ImageView image;

    PlaceholderResetRunnable(GalleryFragment fragment, ImageView image) {
        this.fragment = fragment;
        this.image = image;
    }

    @Override
    public void run() {
        // Touches a view, so it must run on the UI thread.
        image.setImageResource(R.drawable.no_data);
    }
}
