package au.com.welvavan.evie.Core.base;

import android.view.View;

import au.com.welvavan.evie.Models.IntentLauncher;

class HandleTagClickListener implements View.OnClickListener {
    final ContentFragment page;

    HandleTagClickListener(ContentFragment page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // Passes the view's string tag on to openTwitterUser, ignoring any error.
        try {
            IntentLauncher.openTwitterUser(page.getContext(), (String) view.getTag());
        } catch (Exception ex) {
        }
    }
}
