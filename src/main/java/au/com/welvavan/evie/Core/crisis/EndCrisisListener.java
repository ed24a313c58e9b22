/*
 * A click handler for the End Crisis Response button: it asks for confirmation in a ConfirmDialog
 * and hands the Yes choice to EndCrisisConfirmListener with this handler and the dialog; No only
 * closes the dialog.
 */
package au.com.welvavan.evie.Core.crisis;

import android.view.View;

import au.com.welvavan.evie.Views.ConfirmDialog;

class EndCrisisListener implements View.OnClickListener {

    final CrisisScreen screen;

    EndCrisisListener(CrisisScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        ConfirmDialog dialog = new ConfirmDialog(this.screen.context);
        dialog.setTitle("End Crisis Response");
        dialog.setMessage("Are you sure you wish to end crisis response?");
        dialog.setNegativeButton("No", null);
        dialog.setPositiveButton("Yes", new EndCrisisConfirmListener(this, dialog));
        dialog.show();
    }
}
