/*
 * Click handler that dismisses the given confirm dialog; the fragment attaches it to the single Ok
 * button of its not-at-venue error.
 */
package au.com.welvavan.evie.feed;

import android.view.View;

import au.com.welvavan.evie.Views.ConfirmDialog;

class DismissDialogListener implements View.OnClickListener {
    final WayfindingSelectorFragment fragment;
    final ConfirmDialog dialog;

    DismissDialogListener(WayfindingSelectorFragment wayfindingSelectorFragment, ConfirmDialog confirmDialog) {
        this.fragment = wayfindingSelectorFragment;
        this.dialog = confirmDialog;
    }

    @Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
