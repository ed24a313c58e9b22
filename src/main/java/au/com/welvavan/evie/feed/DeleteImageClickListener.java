/*
 * Asks for confirmation before an image is deleted. It builds a ConfirmDialog on the fragment's
 * activity and wires DELETE to a ConfirmDeleteClickListener, which does the removal. CANCEL gets
 * no listener.
 */
package au.com.welvavan.evie.feed;

import android.view.View;

import au.com.welvavan.evie.Views.ConfirmDialog;

class DeleteImageClickListener implements View.OnClickListener {
    final ImageItemLongClickListener parentListener;

    final ImageLogItem item;

    DeleteImageClickListener(ImageItemLongClickListener parentListener, ImageLogItem item) {
        this.parentListener = parentListener;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        final ConfirmDialog confirm = new ConfirmDialog(parentListener.fragment.getActivity());

        confirm.setTitle("Delete Image");
        confirm.setMessage("Are you sure you want to delete this image?");
        // The dialog is handed along so the delete handler can dismiss it before changing the
        // data.
        confirm.setPositiveButton("DELETE", new ConfirmDeleteClickListener(this, confirm));
        confirm.setNegativeButton("CANCEL", null);

        confirm.show();
    }
}
