package au.com.welvavan.evie.Core.base;

import android.view.ViewTreeObserver;

class HeaderHeightListener implements ViewTreeObserver.OnPreDrawListener {
    final BaseWebPage page;

    HeaderHeightListener(BaseWebPage page) {
        this.page = page;
    }

    @Override
    public boolean onPreDraw() {
        float w = page.headerView.getView().getWidth();
        float h = page.headerView.getView().getHeight();

        if (page.subheaderLayout != null) {
            h += page.subheaderLayout.getHeight();
        }

        // A header width of 0 makes this ratio infinite or NaN.
        page.heightRatio = h / w;

        page.mainContent.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
    }
}
