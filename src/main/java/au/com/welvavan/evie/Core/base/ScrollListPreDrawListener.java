/*
 * One-shot pre-draw hook for ScrollListFragment: once the header and subheader have real heights,
 * it shifts contentLayout down by their sum, stores the header height for the scroll listener and
 * sets the bottom padding to that sum plus 16 dp.
 */
package au.com.welvavan.evie.Core.base;

import android.view.View;
import android.view.ViewTreeObserver;

import au.com.welvavan.evie.Models.AppUtils;

class ScrollListPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    final ScrollListFragment owner;

    ScrollListPreDrawListener(ScrollListFragment f)
    {
        owner = f;
    }

    @Override
    public boolean onPreDraw()
    {
        // Returning false cancels the current draw; with no activity the listener stays registered
        // and runs again on the next pass.
        if (owner.getActivity() == null)
            return false;

        int topOffset = 0;

        if (owner.headerView != null)
        {
            View hv = owner.headerView.getView();
            int currentViewHeight = hv.getHeight();
            topOffset += currentViewHeight;
            owner.headerHeight = owner.headerView.getView().getHeight();
        }

        if (owner.subheaderLayout != null)
        {
            topOffset += owner.subheaderLayout.getHeight();
        }

        owner.contentLayout.setTranslationY(topOffset);

        ViewTreeObserver vto = owner.contentLayout.getViewTreeObserver();
        vto.removeOnPreDrawListener(this);
        owner.contentLayout.setPadding(0, 0, 0, topOffset + AppUtils.dpToPx(16, owner.getActivity()));

        return false;
    }
}
