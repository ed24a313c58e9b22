/*
 * Scroll callback that moves the header up at half the scroll distance, slides the subheader up
 * with the content until it pins below the shroud, and fades the shroud in over that same span.
 */
package au.com.welvavan.evie.Core.base;

import android.view.View;

import au.com.welvavan.evie.Views.ScrollListener;

class ScrollListScrollListener implements ScrollListener
{
    final ScrollListFragment owner;
    final int offset;
    final View overlay;

    ScrollListScrollListener(ScrollListFragment f, int height, View v)
    {
        owner = f;
        offset = height;
        overlay = v;
    }

    @Override
    public void onScrollChanged(View scrollView, int x, int y, int oldX, int oldY)
    {
        if (owner.headerView == null)
            return;

        int s = Math.max(0, y);
        owner.headerView.getView().setTranslationY(-s / 2f);

        // For example, with headerHeight 200 and offset 72, y = 64 moves the subheader by -64 with
        // alpha 0.5; beyond 128 it pins at -128 with alpha 1.
        if (s > owner.headerHeight - offset)
        {
            owner.subheaderLayout.setTranslationY(-owner.headerHeight + offset);
            overlay.setAlpha(1);
        }
        else
        {
            owner.subheaderLayout.setTranslationY(-s);

            if (offset > 0)
                overlay.setAlpha(s / (float)(owner.headerHeight - offset));
        }
    }
}
