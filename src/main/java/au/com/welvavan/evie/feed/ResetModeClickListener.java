/*
 * On click, sets the image log fragment's picker back to PickerMode.NONE through showPicker.
 */
package au.com.welvavan.evie.feed;

import android.view.View;

class ResetModeClickListener implements View.OnClickListener {
    final ImageLogFragment fragment;

    ResetModeClickListener(ImageLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showPicker(PickerMode.NONE);
    }
}
