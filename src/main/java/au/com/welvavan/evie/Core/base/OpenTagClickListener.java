/*
 * Click handler that opens the website whose address is the clicked view's String tag; a wrong tag
 * type or a launch failure is silently ignored.
 */
package au.com.welvavan.evie.Core.base;

import android.view.View;

import au.com.welvavan.evie.Models.IntentLauncher;

class OpenTagClickListener implements View.OnClickListener {
    final ContentFragment page;

    OpenTagClickListener(ContentFragment page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        try {
            IntentLauncher.openWebsite(page.getContext(), (String) view.getTag());
        } catch (Exception ex) {
        }
    }
}
