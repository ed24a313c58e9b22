/*
 * Handles the action-sheet entry for replacing an image from the camera. It stores the row
 * position in the fragment's editIndex, then opens the CAMERA picker.
 */
package au.com.welvavan.evie.feed;

import android.view.View;

class CameraReplaceClickListener implements View.OnClickListener {
    final ImageItemLongClickListener parentListener;

    final int position;

    CameraReplaceClickListener(ImageItemLongClickListener parentListener, int position) {
        this.parentListener = parentListener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        parentListener.fragment.editIndex = position;
        parentListener.fragment.showPicker(PickerMode.CAMERA);
    }
}
