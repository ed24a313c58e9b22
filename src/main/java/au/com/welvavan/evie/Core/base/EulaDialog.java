/*
 * Confirmation view shown by SyncFragment.showEulaDialog; the user's choice is logged and, when it
 * is a decline, handed back to the owning fragment that it keeps for its lifetime.
 */
package au.com.welvavan.evie.Core.base;

import android.content.Context;

import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Views.ConfirmView;

class EulaDialog extends ConfirmView
{
    final SyncFragment owner;

    EulaDialog(SyncFragment owner, Context context)
    {
        super(context);
        this.owner = owner;
    }

    // declining resets the project
    @Override
    protected void onResult(boolean accept)
    {
        Logger.info(accept ? "Success!" : "Declined!");
        if (!accept)
        {
            owner.resetProject();
        }
    }
}
