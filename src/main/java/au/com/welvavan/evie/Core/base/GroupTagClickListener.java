/*
 * Click handler that passes the clicked view's tag, cast to String, to the matching IntentLauncher
 * opener; a non-String tag or any launch error is swallowed.
 */
package au.com.welvavan.evie.Core.base;

import android.view.View;

import au.com.welvavan.evie.Models.IntentLauncher;

class GroupTagClickListener implements View.OnClickListener {
    final ContentFragment page;

    GroupTagClickListener(ContentFragment page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        try {
            IntentLauncher.openFacebook(page.getContext(), (String) view.getTag());
        } catch (Exception ex) {
        }
    }
}
