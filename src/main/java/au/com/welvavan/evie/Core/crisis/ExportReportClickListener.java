/*
 * Opens an email entry dialog for exporting the crisis report. The report is built from the screen
 * when the button is tapped and attached to the dialog before it shows.
 */
package au.com.welvavan.evie.Core.crisis;

import android.view.View;

import au.com.welvavan.evie.Views.ValidatedInputDialog;

class ExportReportClickListener implements View.OnClickListener
{
    final CrisisScreen fragment;

    ExportReportClickListener(final CrisisScreen fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        final ValidatedInputDialog confirm = new ValidatedInputDialog(fragment.getContext(), 6);
        confirm.setContent("Export Report", "Please enter a valid email address", false);
        confirm.report = fragment.buildReport();
        confirm.show();
    }
}
