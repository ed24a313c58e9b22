package au.com.welvavan.evie.Models.imagepicker;

import android.view.View;

/**
 * The chooser's "Open Gallery" button; calls openGallery() on the picker.
 */
class GalleryClickListener implements View.OnClickListener
{
    final ImagePicker picker;

    GalleryClickListener(ImagePicker picker) { this.picker = picker; }

    @Override
    public void onClick(View v) { this.picker.openGallery(); }
}
