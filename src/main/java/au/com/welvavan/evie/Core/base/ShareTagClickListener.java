/*
 * Click handler that starts an email to the address held as the clicked view's String tag, through
 * IntentLauncher.sendEmail, with no extra subject or body.
 */
package au.com.welvavan.evie.Core.base;

import android.view.View;

import au.com.welvavan.evie.Models.IntentLauncher;

class ShareTagClickListener implements View.OnClickListener {
    final ContentFragment page;

    ShareTagClickListener(ContentFragment page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // Mails the address in the view tag; errors are ignored.
        try {
            IntentLauncher.sendEmail(page.getContext(), (String) view.getTag());
        } catch (Exception ex) {
        }
    }
}
