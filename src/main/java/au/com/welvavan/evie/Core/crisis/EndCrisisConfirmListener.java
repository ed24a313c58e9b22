/*
 * Runs when ending the crisis is confirmed: it dismisses the dialog, then sets the crisis state to
 * 2 on the screen held by the EndCrisisListener that created it.
 */
package au.com.welvavan.evie.Core.crisis;

import android.view.View;

import au.com.welvavan.evie.Views.ConfirmDialog;

class EndCrisisConfirmListener implements View.OnClickListener
{
    final EndCrisisListener holder;
    final ConfirmDialog dialog;

    EndCrisisConfirmListener(final EndCrisisListener holder, final ConfirmDialog dialog)
    {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
        holder.screen.setCrisisState(2);
    }
}
