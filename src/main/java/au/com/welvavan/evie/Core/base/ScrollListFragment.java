/*
 * Builds a full-size scroll view holding a white vertical content column behind the fragment's
 * header and subheader, placed above the banner when there is one. When scroll effects are
 * supported, it also adds a shroud as tall as the translucent status bar and two listeners. A
 * one-shot pre-draw listener pushes the content below the measured header and subheader. A scroll
 * listener moves the header at half speed, slides the subheader up and fades the shroud in.
 * Subclasses fill contentLayout once buildLayout has run.
 */
package au.com.welvavan.evie.Core.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Views.ObservableScrollView;

public class ScrollListFragment extends ContentFragment
{
    public ObservableScrollView scrollView;
    public LinearLayout contentLayout;

    @Override
    public void onLayoutReady(RelativeLayout layout)
    {
        buildLayout(layout);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void buildLayout(RelativeLayout layout)
    {
        scrollView = new ObservableScrollView(getActivity());
        scrollView.setVerticalScrollBarEnabled(true);
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        // A positive bannerId anchors the scroll view above that view; otherwise it stretches to
        // the parent's bottom edge.
        if (bannerId > 0)
        {
            scrollParams.addRule(RelativeLayout.ABOVE, bannerId);
        }
        else
        {
            scrollParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        scrollView.setLayoutParams(scrollParams);

        contentLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        contentLayout.setLayoutParams(contentParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(0xFFFFFFFF);
        // This 50 dp bottom padding only lasts until the pre-draw listener replaces it with the
        // header-plus-subheader offset plus 16 dp.
        contentLayout.setPadding(0, 0, 0, AppUtils.dpToPx(50, getActivity()));

        scrollView.addView(contentLayout);
        layout.addView(scrollView);

        // The scroll view was just added on top, so the subheader and any shadow are raised back
        // above it.
        layout.bringChildToFront(subheaderLayout);

        if (shadowView != null)
        {
            layout.bringChildToFront(shadowView);
        }

        // Without scroll effects the header is raised and no shroud or listeners are installed, so
        // the content is never shifted down by the header height.
        if (!AppUtils.supportsScrollEffects())
        {
            layout.bringChildToFront(headerView.getView());
            return;
        }

        // Status bar height counts only with a translucent bar outside full-screen mode; it is
        // both the shroud height and the offset the scroll listener stops at.
        int statusBarHeight = 0;
        if (AppUtils.hasTranslucentStatusBar() && !getModuleActivity().isFullScreen())
        {
            statusBarHeight = AppUtils.getStatusBarHeight(getActivity());
        }

        int scrollHeight = statusBarHeight;

        View shroudView = new View(getActivity());
        RelativeLayout.LayoutParams shroudParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                scrollHeight
        );
        shroudView.setLayoutParams(shroudParams);

        int shroudColor = AppSettings.getInstance(getActivity()).getColor(8);
        shroudView.setBackgroundColor(shroudColor);
        shroudView.setAlpha(0);

        // A zero-height shroud is not added to the layout, but it still goes to the scroll
        // listener, which then never changes its alpha because the offset is 0.
        if (scrollHeight > 0)
        {
            layout.addView(shroudView);
        }

        ViewTreeObserver vto = contentLayout.getViewTreeObserver();
        vto.addOnPreDrawListener(new ScrollListPreDrawListener(this));

        scrollView.setOnScrollListener(new ScrollListScrollListener(this, scrollHeight, shroudView));
    }
}
