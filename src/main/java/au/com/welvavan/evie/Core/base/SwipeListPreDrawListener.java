/*
 * One-shot pre-draw hook for SwipeListFragment: it shifts contentLayout down by the header plus
 * subheader height, records the header height for the scroll listener and sets the bottom padding
 * to that offset plus 16 dp.
 */
package au.com.welvavan.evie.Core.base;

import android.view.View;
import android.view.ViewTreeObserver;

import au.com.welvavan.evie.Models.AppUtils;

class SwipeListPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    final SwipeListFragment owner;

    SwipeListPreDrawListener(SwipeListFragment f)
    {
        owner = f;
    }

    @Override
    public boolean onPreDraw()
    {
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

        // Returning false cancels the current drawing pass, after the listener has already been
        // removed.
        return false;
    }
}
