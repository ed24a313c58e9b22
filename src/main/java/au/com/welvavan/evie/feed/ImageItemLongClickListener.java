/*
 * Shows an action sheet for a long-pressed image with four entries: delete, replace from camera,
 * replace from gallery and edit caption. Each entry has its own listener, which keeps a reference
 * to this object to reach the fragment.
 */
package au.com.welvavan.evie.feed;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Views.ActionSheet;

class ImageItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ImageLogFragment fragment;

    ImageItemLongClickListener(ImageLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final ImageLogItem selectedItem = (ImageLogItem) parent.getItemAtPosition(position);

        ActionSheet as = ActionSheet.create(fragment.getActivity());
        // Delete and caption editing get the item itself, while the two replace actions get only
        // the row position.
        as.addItem("Delete", "bi_62.png", new DeleteImageClickListener(this, selectedItem));
        as.addItem("Replace image from Camera", "bi_14.png", new CameraReplaceClickListener(this, position));
        as.addItem("Replace image from Gallery", "bi_14.png", new GalleryReplaceClickListener(this, position));
        as.addItem("Edit Caption", "bi_31.png", new EditCaptionClickListener(this, selectedItem, position));
        as.show();

        // Returning true consumes the long press, so a normal item click does not follow it.
        return true;
    }
}
