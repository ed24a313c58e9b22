package au.com.welvavan.evie.feed;

import android.view.View;
import android.widget.ImageView;

/**
 * A tap on the gallery's empty-state image shows its pressed look.
 */
class GalleryPlaceholderClickListener implements View.OnClickListener {

    final GalleryFragment fragment;
    final ImageView image;

    GalleryPlaceholderClickListener(GalleryFragment fragment, ImageView image) {
        this.fragment = fragment;
        this.image = image;
    }

    @Override
    public void onClick(View view) {
        // The fragment shows the pressed look, and PlaceholderResetRunnable restores the no_data
        // image.
        fragment.showNoDataImage(image);
    }
}
