package au.com.welvavan.evie.Core.base;

import android.view.View;

/**
 * The interactive-session button of a page when invited: accepts the invitation by joining its
 * live session (the live screen, template 550, of the page's module).
 */
class InteractiveSessionInviteListener implements View.OnClickListener {
    final ContentFragment page;

    InteractiveSessionInviteListener(ContentFragment page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // The same join as when the session is on; accepting adds no arguments of its own.
        page.performAction(550, page.getModuleId(), null);
    }
}
