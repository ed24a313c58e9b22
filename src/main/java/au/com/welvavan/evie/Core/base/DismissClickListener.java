/*
 * Click handler that, when the activity holds an alert dialog, dismisses it and then calls
 * dismissLargeMessage; with no dialog the click does nothing.
 */
package au.com.welvavan.evie.Core.base;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final BaseActivity presenter;
    
    DismissClickListener(BaseActivity presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public void onClick(View view) {
        if (presenter.alertDialog != null) {
            presenter.alertDialog.dismiss();
            presenter.dismissLargeMessage();
        }
    }
}
