package au.com.welvavan.evie.Core.base;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Views.BadgeView;

/**
 * Reveals the comment count badge once its count is set.
 */
class ShowBadgeTask implements Runnable {
    final ContentFragment page;
    final BadgeView badge;

    ShowBadgeTask(ContentFragment page, BadgeView badge) {
        this.page = page;
        this.badge = badge;
    }

    @Override
    public void run() {
        // The runnable may fire after the page has left its activity; the badge then stays hidden.
        if (page.isAdded()) {
            AppUtils.fadeInView(badge);
        }
    }
}
