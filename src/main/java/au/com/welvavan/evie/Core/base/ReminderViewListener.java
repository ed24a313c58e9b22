package au.com.welvavan.evie.Core.base;

import android.view.View;

import au.com.welvavan.evie.Views.ConfirmDialog;

/**
 * "View" of a session reminder: closes it and opens the session through the menu.
 */
class ReminderViewListener implements View.OnClickListener {
    final BaseActivity host;
    final ConfirmDialog dialog;
    final int templateId;
    final int moduleId;

    ReminderViewListener(BaseActivity host, ConfirmDialog dialog, int templateId, int moduleId) {
        this.host = host;
        this.dialog = dialog;
        this.templateId = templateId;
        this.moduleId = moduleId;
    }

    @Override
    public void onClick(View view) {
        // The reminder closes first, then the session opens with the value 1000, as the alert view
        // does.
        dialog.dismiss();
        host.sendToMenu(templateId, moduleId, 1000, null);
    }
}
