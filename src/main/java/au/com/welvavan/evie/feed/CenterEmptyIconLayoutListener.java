/*
 * Once the given view has been laid out, sizes the feed fragment's empty-notifications icon to an
 * 80dp square centred in its RelativeLayout. It then moves the icon down by half of that view's
 * height.
 */
package au.com.welvavan.evie.feed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.AppUtils;

class CenterEmptyIconLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ActivityFeedFragment fragment;
    final View view;

    CenterEmptyIconLayoutListener(ActivityFeedFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself on its first call, so the sizing and shift happen once
        // rather than on every later layout.
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int size = AppUtils.dpToPx(80, fragment.getActivity());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        fragment.noNotificationsIcon.setLayoutParams(lp);

        int height = view.getHeight();

        // Duration 0 applies the shift immediately; height is an int, so a view 1001 px tall moves
        // the icon 500 px.
        fragment.noNotificationsIcon.animate()
                .translationYBy(height / 2)
                .setDuration(0)
                .start();
    }
}
