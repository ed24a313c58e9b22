/*
 * Runnable that builds the page body once the layout is available. It calls onLayoutReady on the
 * main content and fades in a header or subheader that is still invisible when transitions are
 * supported. It then has the page check its pending status.
 */
package au.com.welvavan.evie.Core.base;

import android.view.View;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Logger;

class MainViewBuilder implements Runnable {
    final ContentFragment page;
    
    MainViewBuilder(ContentFragment page) {
        this.page = page;
    }
    
    @Override
    public void run() {
        if (page.mainContent != null) {
            try {
                // Build errors are only logged, so the fade-ins and the pending-status check still
                // run.
                page.onLayoutReady(page.mainContent);
            } catch (Exception ex) {
                Logger.debug("Unable to build Main View:" + ex.getMessage());
            }
        }

        if (page.headerView != null && page.headerView.getView().getVisibility() ==  View.INVISIBLE && AppUtils.supportsTransitions()) {
            AppUtils.fadeInView(page.headerView.getView());
        }

        if (page.subheaderLayout !=  null && page.subheaderLayout.getVisibility() == View.INVISIBLE && AppUtils.supportsTransitions()) {
            AppUtils.fadeInView(page.subheaderLayout);
        }

        // Runs last, after the view build and fades, even when mainContent was null.
        page.checkPendingStatus();
    }
}
