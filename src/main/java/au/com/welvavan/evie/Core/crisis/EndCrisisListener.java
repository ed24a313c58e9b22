package au.com.welvavan.evie.Core.crisis;

import android.view.View;

import au.com.welvavan.evie.Views.ConfirmDialog;

/**
 * Asks for confirmation before ending the crisis response; choosing No does nothing.
 */
class EndCrisisListener implements View.OnClickListener {

    final CrisisScreen screen;

    EndCrisisListener(CrisisScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        ConfirmDialog del = new ConfirmDialog(this.screen.context);
        del.setTitle("End Crisis Response");
        del.setMessage("Are you sure you wish to end crisis response?");
        del.setNegativeButton("No", null);
        del.setPositiveButton("Yes", new ReportActionListener(this, del));
        del.show();
    }
}
