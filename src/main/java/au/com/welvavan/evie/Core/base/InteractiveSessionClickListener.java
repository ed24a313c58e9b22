package au.com.welvavan.evie.Core.base;

import android.view.View;

import au.com.welvavan.evie.Models.Logger;

/**
 * The interactive-session button of a page when its session is on: joins the live session. The
 * app has no live session screen yet, so the tap is only logged.
 */
class InteractiveSessionClickListener implements View.OnClickListener {
    final ContentFragment page;

    InteractiveSessionClickListener(ContentFragment page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        Logger.log("No live session screen for %d/%d", page.getTemplateId(), page.getModuleId());
    }
}
