/*
 * A click handler for a team member's email row: it shows a confirm dialog titled "Email" whose
 * message is the clicked view's content description, and hands OK to EmailConfirmListener; Cancel
 * only closes it.
 */
package au.com.welvavan.evie.Core.crisis;

import android.view.View;

import au.com.welvavan.evie.Views.ConfirmDialog;

class EmailClickListener implements View.OnClickListener {

    final CrisisScreen screen;
    final String email;

    EmailClickListener(CrisisScreen screen, String email) {
        this.screen = screen;
        this.email = email;
    }

    @Override
    public void onClick(View view) {
        ConfirmDialog dialog = new ConfirmDialog(screen.context);
        dialog.setTitle("Email");
        dialog.setMessage((String) view.getContentDescription());
        dialog.setPositiveButton("OK", new EmailConfirmListener(this, dialog));
        dialog.setNegativeButton("Cancel", null);
        dialog.show();
    }
}
