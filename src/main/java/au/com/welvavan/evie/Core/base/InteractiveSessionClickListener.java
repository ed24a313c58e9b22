package au.com.welvavan.evie.Core.base;

import android.view.View;

/**
 * The interactive-session button of a page when its session is on: joins the live session (the
 * live screen, template 550, of the page's module).
 */
class InteractiveSessionClickListener implements View.OnClickListener {
    final ContentFragment page;

    InteractiveSessionClickListener(ContentFragment page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // Takes no arguments; the page's own module id picks which session's live screen opens.
        page.performAction(550, page.getModuleId(), null);
    }
}
