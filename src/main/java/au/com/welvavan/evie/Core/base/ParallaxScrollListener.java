/*
 * Drives the parallax effect while the list scrolls. While the spacer row is the first visible
 * item, its top offset moves the header, fades in the status-bar dim view and carries the
 * subheader up until it pins under the status strip. Once the spacer scrolls off, all of them snap
 * to the fully collapsed state.
 */
package au.com.welvavan.evie.Core.base;

import android.widget.AbsListView;

class ParallaxScrollListener implements AbsListView.OnScrollListener
{
    final SearchableListFragment owner;

    ParallaxScrollListener(final SearchableListFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount)
    {
        int statusHeight = 0;

        if (owner.dimView != null)
            statusHeight = owner.dimView.getHeight();

        if (firstVisibleItem == 0)
        {
            int offset = owner.headerSpacer.getTop();
            owner.headerView.setParallaxOffset(-offset);

            if (statusHeight > 0)
                owner.dimView.setAlpha(-offset / (float) (owner.headerHeight - statusHeight));

            // Past header height minus status height the subheader stops moving and stays just
            // below the status strip.
            if (-offset >= (owner.headerView.getView().getHeight() - statusHeight))
                owner.subheaderLayout.setTranslationY(-owner.headerView.getView().getHeight() + statusHeight);
            else
                owner.subheaderLayout.setTranslationY(offset);

            owner.listView.setVerticalScrollBarEnabled(false);
        }
        else
        {
            owner.headerView.setParallaxOffset(owner.headerView.getView().getHeight());
            owner.listView.setVerticalScrollBarEnabled(true);
            owner.subheaderLayout.setTranslationY(-owner.headerView.getView().getHeight() + statusHeight);

            if (owner.dimView != null)
                owner.dimView.setAlpha(1.0f);
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState)
    {
    }
}
