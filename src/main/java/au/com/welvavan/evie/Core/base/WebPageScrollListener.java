/*
 * Scroll listener for the web page that moves the parallax header with the scroll offset and fades
 * in the status-bar overlay. It also slides the subheader up until it stops just below the status
 * bar.
 */
package au.com.welvavan.evie.Core.base;

import android.view.View;

import au.com.welvavan.evie.Views.ScrollListener;

class WebPageScrollListener implements ScrollListener {
    final BaseWebPage outer;
    /**
     * The status-bar height from initScrollHeader; 0 means there is no overlay to fade and the
     * subheader may scroll fully away.
     */
    final int threshold;
    final View headerView;

    WebPageScrollListener(BaseWebPage outer, int threshold, View headerView) {
        this.outer = outer;
        this.threshold = threshold;
        this.headerView = headerView;
    }

    @Override
    public void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy) {
        outer.headerView.setParallaxOffset(y);

        if (threshold > 0) {
            // Alpha rises linearly with scroll. For example, with a 600 header and a 75 threshold,
            // y=262 gives about 0.5 and y=525 gives 1, and values above 1 follow past that point.
            headerView.setAlpha((float) y / (outer.headerView.getView().getHeight() - threshold));
        }

        if (outer.subheaderLayout != null) {
            // Once y reaches header height minus threshold, the subheader is held at that offset
            // so it stays below the status bar instead of scrolling off.
            if (y >= outer.headerView.getView().getHeight() - threshold) {
                outer.subheaderLayout.setTranslationY(-outer.headerView.getView().getHeight() + threshold);
            } else {
                outer.subheaderLayout.setTranslationY(-y);
            }
        }
    }
}
