/*
 * Asks the user to confirm closing the crisis report. "No" passes a null listener, and "Yes" hands
 * this listener and the dialog to CloseReportConfirmListener so it can dismiss the dialog and
 * reach the screen.
 */
package au.com.welvavan.evie.Core.crisis;

import android.view.View;

import au.com.welvavan.evie.Views.ConfirmDialog;

class CloseReportClickListener implements View.OnClickListener
{
    final CrisisScreen fragment;

    CloseReportClickListener(final CrisisScreen fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {

        final ConfirmDialog confirm = new ConfirmDialog(fragment.context);
        confirm.setTitle("Close Crisis Report");
        confirm.setMessage("Are you sure you are finished with your report?");
        confirm.setNegativeButton("No", null);
        confirm.setPositiveButton("Yes", new CloseReportConfirmListener(this, confirm));
        confirm.show();

    }
}
