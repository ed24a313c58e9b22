/*
 * One-shot pre-draw listener that stores the header height, plus the subheader height when
 * present, divided by the header width in heightRatio. For example, a header 1080 wide and 540
 * high with a 68 subheader gives 608/1080, about 0.563.
 */
package au.com.welvavan.evie.Core.base;

import android.view.ViewTreeObserver;

class HeaderHeightListener implements ViewTreeObserver.OnPreDrawListener {
    final BaseWebPage page;

    HeaderHeightListener(BaseWebPage page) {
        this.page = page;
    }

    @Override
    public boolean onPreDraw() {
        float width = page.headerView.getView().getWidth();
        float height = page.headerView.getView().getHeight();

        if (page.subheaderLayout != null) {
            height += page.subheaderLayout.getHeight();
        }

        page.heightRatio = height / width;

        // The listener removes itself so the ratio is computed only once; returning false cancels
        // this one draw pass.
        page.mainContent.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
    }
}
