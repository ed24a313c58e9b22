/*
 * Scroll callback for SwipeListFragment that moves the header up at half speed, slides the
 * subheader until it pins below the shroud, and fades the shroud in.
 */
package au.com.welvavan.evie.Core.base;

import android.view.View;

import au.com.welvavan.evie.Views.ScrollListener;

class SwipeListScrollListener implements ScrollListener
{
    final SwipeListFragment owner;
    final int offset;
    final View overlay;

    SwipeListScrollListener(SwipeListFragment f, int height, View v)
    {
        owner = f;
        offset = height;
        overlay = v;
    }

    @Override
    public void onScrollChanged(View scrollView, int x, int y, int oldX, int oldY)
    {
        int s = Math.max(0, y);
        owner.headerView.getView().setTranslationY(-s / 2f);

        // For example, with headerHeight 180 and offset 60, y = 30 gives translation -30 and alpha
        // 0.25; past 120 the subheader pins at -120.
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
