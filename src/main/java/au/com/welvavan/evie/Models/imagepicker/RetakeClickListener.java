package au.com.welvavan.evie.Models.imagepicker;

import android.view.View;

/**
 * The chooser's "Open Gallery" button; calls retake() on the picker.
 */
class RetakeClickListener implements View.OnClickListener
{
    final ImagePicker picker;

    RetakeClickListener(ImagePicker picker) { this.picker = picker; }

    @Override
    public void onClick(View v) { this.picker.retake(); }
}
