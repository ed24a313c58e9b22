/*
 * Runs when closing the report is confirmed: it dismisses the dialog, resets the visited status
 * stored for template 602, then sets the crisis screen's state to 0 through the click listener
 * that opened the dialog.
 */
package au.com.welvavan.evie.Core.crisis;

import android.view.View;

import au.com.welvavan.evie.Models.modules.ModuleStatusManager;
import au.com.welvavan.evie.Views.ConfirmDialog;

class CloseReportConfirmListener implements View.OnClickListener
{
    final CloseReportClickListener parentListener;
    final ConfirmDialog dialog;

    CloseReportConfirmListener(final CloseReportClickListener parentListener, final ConfirmDialog dialog)
    {
        this.parentListener = parentListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {

        dialog.dismiss();

        ModuleStatusManager.resetVisited(parentListener.fragment.getContext(), 602);
        parentListener.fragment.setCrisisState(0);

    }
}
