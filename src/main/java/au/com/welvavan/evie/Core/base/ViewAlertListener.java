/*
 * Tap handler that dismisses the host's dialog, then finds the menu fragment by tag and opens the
 * first menu item that links to template 45.
 */
package au.com.welvavan.evie.Core.base;

import android.view.View;

import au.com.welvavan.evie.Models.modules.ModulePair;

/**
 * "View" of the new alert dialog: closes it and opens the menu's alerts module (template 45).
 */
class ViewAlertListener implements View.OnClickListener {
    final BaseActivity host;

    ViewAlertListener(BaseActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.alertDialog.dismiss();

        // If the menu is absent or its items are not loaded yet, the dialog just closes and
        // nothing opens.
        SyncFragment menu = (SyncFragment) host.getSupportFragmentManager().findFragmentByTag("MenuFragment");

        if (menu != null && menu.items != null) {
            for (ModulePair item : menu.items) {
                if (item.second.getTemplateId() == 45) {
                    // Uses the same 1000 stack value that the reminder and comment openers pass.
                    menu.dispatchEvent(45, item.second.getModuleId(), 1000, null);
                    // Only the first matching item is opened.
                    return;
                }
            }
        }
    }
}
