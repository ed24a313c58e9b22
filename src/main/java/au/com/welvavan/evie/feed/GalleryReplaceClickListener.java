/*
 * Handles the action-sheet entry for replacing an image from the gallery. It stores the row
 * position in the fragment's editIndex, then opens the GALLEY picker.
 */
package au.com.welvavan.evie.feed;

import android.view.View;

class GalleryReplaceClickListener implements View.OnClickListener {
    final ImageItemLongClickListener parentListener;

    final int position;

    GalleryReplaceClickListener(ImageItemLongClickListener parentListener, int position) {
        this.parentListener = parentListener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        parentListener.fragment.editIndex = position;
        parentListener.fragment.showPicker(PickerMode.GALLEY);
    }
}
