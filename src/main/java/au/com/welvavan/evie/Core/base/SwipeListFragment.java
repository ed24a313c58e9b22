/*
 * Builds the same header-aware scrolling layout as ScrollListFragment, but wraps the scroll view
 * in a pull-to-refresh container that reports to this fragment. Content starts below the measured
 * header and subheader through a one-shot pre-draw listener. When scroll effects are supported, a
 * scroll listener moves the header, slides the subheader and fades in a shroud. The shroud's
 * height is the status bar height plus shroudHeight(), so subclasses can widen the span over which
 * the shroud fades.
 */
package au.com.welvavan.evie.Core.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Views.ObservableScrollView;

public abstract class SwipeListFragment extends ContentFragment
implements SwipeRefreshLayout.OnRefreshListener
{
    protected SwipeRefreshLayout swipeRefresh;
    protected ObservableScrollView scrollView;
    protected LinearLayout contentLayout;

    @Override
    public void onLayoutReady(RelativeLayout layout)
    {
        buildLayout(layout);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void buildLayout(RelativeLayout layout)
    {
        // The refresh container fills the parent and takes the scroll view as its only child, so a
        // pull at the top of the list starts a refresh.
        swipeRefresh = new SwipeRefreshLayout(getActivity());
        RelativeLayout.LayoutParams baseParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        swipeRefresh.setLayoutParams(baseParams);
        swipeRefresh.setOnRefreshListener(this);

        scrollView = new ObservableScrollView(getActivity());
        scrollView.setVerticalScrollBarEnabled(true);
        // Unlike ScrollListFragment the scroll view only wraps its content height, while its
        // bottom anchors to the banner or the parent bottom.
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // A positive bannerId keeps the scroll view above that view; otherwise it aligns to the
        // parent's bottom edge.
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
        // Temporary 50 dp bottom padding; the pre-draw listener replaces it with the
        // header-plus-subheader offset plus 16 dp.
        contentLayout.setPadding(0, 0, 0, AppUtils.dpToPx(50, getActivity()));

        scrollView.addView(contentLayout);
        swipeRefresh.addView(scrollView);
        layout.addView(swipeRefresh);

        // The refresh container was added last, so the subheader and shadow are raised back above
        // it.
        layout.bringChildToFront(subheaderLayout);

        if (shadowView != null)
        {
            layout.bringChildToFront(shadowView);
        }

        // Without scroll effects the header is raised and no shroud or listeners are set up, so
        // the content is not shifted below the header.
        if (!AppUtils.supportsScrollEffects())
        {
            layout.bringChildToFront(headerView.getView());
            return;
        }

        // Status bar height counts only with a translucent bar outside full-screen mode.
        int statusBarHeight = 0;
        if (AppUtils.hasTranslucentStatusBar() && !getModuleActivity().isFullScreen())
        {
            statusBarHeight = AppUtils.getStatusBarHeight(getActivity());
        }

        // Shroud height is the subclass shroudHeight() plus the translucent bar height. For
        // example, 0 + 72 gives 72 px.
        int scrollHeight = shroudHeight() + statusBarHeight;

        View shroudView = new View(getActivity());
        RelativeLayout.LayoutParams shroudParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                scrollHeight
        );
        shroudView.setLayoutParams(shroudParams);

        int shroudColor = AppSettings.getInstance(getActivity()).getColor(8);
        shroudView.setBackgroundColor(shroudColor);
        shroudView.setAlpha(0);

        // A zero total height keeps the shroud out of the layout; the scroll listener still gets
        // it but leaves its alpha unchanged because the offset is 0.
        if (scrollHeight > 0)
        {
            layout.addView(shroudView);
        }

        // The listener removes itself after its first run, so the content offset is measured once
        // per build.
        ViewTreeObserver vto = contentLayout.getViewTreeObserver();
        vto.addOnPreDrawListener(new SwipeListPreDrawListener(this));

        scrollView.setOnScrollListener(new SwipeListScrollListener(this, scrollHeight, shroudView));
    }

    /**
     * Extra shroud height in pixels on top of the status bar height; the default 0 leaves only the
     * status bar, so the shroud is not added when the bar is not translucent.
     */
    protected int shroudHeight()
    {
        return 0;
    }
}
