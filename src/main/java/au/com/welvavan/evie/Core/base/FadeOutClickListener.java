/*
 * Click handler that asks the activity to fade out the very view that was clicked.
 */
package au.com.welvavan.evie.Core.base;

import android.view.View;

class FadeOutClickListener implements View.OnClickListener {
    final BaseActivity presenter;
    
    FadeOutClickListener(BaseActivity presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public void onClick(View view) {
        presenter.fadeOutView(view);
    }
}
