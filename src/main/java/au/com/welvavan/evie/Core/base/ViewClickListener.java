package au.com.welvavan.evie.Core.base;

import android.view.View;

class ViewClickListener implements View.OnClickListener {
    final BaseActivity presenter;
    
    ViewClickListener(BaseActivity presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public void onClick(View view) {
        presenter.fadeOutView(view);
    }
}
