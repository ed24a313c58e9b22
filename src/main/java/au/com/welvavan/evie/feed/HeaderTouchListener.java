/*
 * Opens the post-status screen when a touch on the feed header is released, passing the release
 * point within the view.
 */
package au.com.welvavan.evie.feed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Opens the post-status screen when the feed's "post" header is tapped.
 */
class HeaderTouchListener implements View.OnTouchListener {

    final ActivityFeedFragment fragment;

    HeaderTouchListener(ActivityFeedFragment f) {
        fragment = f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            fragment.openPostStatus(v, (int) event.getX(), (int) event.getY());
        }
        // Every touch event is consumed, so the view's own touch and click handling never runs.
        return true;
    }
}
