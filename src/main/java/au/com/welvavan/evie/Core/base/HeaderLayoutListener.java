/*
 * A one-shot pre-draw hook that sizes the list's spacer row to match the overlaid header and
 * subheader once they have been measured, then unregisters itself. In search mode the header
 * counts only as the status bar's height. The header's full height is also stored on the owner for
 * the parallax scroll math.
 */
package au.com.welvavan.evie.Core.base;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import au.com.welvavan.evie.Models.AppUtils;

class HeaderLayoutListener implements ViewTreeObserver.OnPreDrawListener
{
    final SearchableListFragment owner;

    HeaderLayoutListener(final SearchableListFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw()
    {
        Context context =  owner.getActivity();

        // Without an activity the frame is cancelled and the listener stays registered, so it
        // tries again on the next pre-draw.
        if (context == null)
            return false;

        int headerHeight = 0;

        if (owner.headerView != null)
        {
            if (!owner.inSearch)
                headerHeight += owner.headerView.getView().getHeight();
            else
                headerHeight += AppUtils.getStatusBarHeight(owner.getActivity());

            owner.headerHeight = owner.headerView.getView().getHeight();
        }

        if (owner.subheaderLayout != null)
            headerHeight += owner.subheaderLayout.getHeight();

        // Trims 1 dp, which is 3 px at 3x density, from the total, so the first row starts
        // slightly above the header's bottom edge.
        headerHeight -= AppUtils.dpToPx(1, context);

        // update 'fake' header view to reserve space for header layout
        ViewGroup.LayoutParams headerSpacerParams = owner.headerSpacer.getLayoutParams();
        headerSpacerParams.height = headerHeight;
        owner.headerSpacer.setLayoutParams(headerSpacerParams);

        // clean up listener
        owner.listView.getViewTreeObserver().removeOnPreDrawListener(this);

        // Returning false cancels this frame so the next draw already uses the new spacer height.
        return false;
    }
}
