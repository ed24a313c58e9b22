package au.com.welvavan.evie.Models.imagepicker;

import android.view.View;

/**
 * The chooser's "Take Photo" button; asks for the camera permission if needed, then captures.
 */
class TakePhotoClickListener implements View.OnClickListener
{
    final ImagePicker picker;

    TakePhotoClickListener(ImagePicker picker) { this.picker = picker; }

    @Override
    public void onClick(View v) { this.picker.requestCameraPermission(); }
}
