/*
 * Switches the feed to tab 0, the tab on which PullRefreshListener reloads threads.
 */
package au.com.welvavan.evie.feed;

import android.view.View;

class FeedTabClickListener implements View.OnClickListener {

    final ActivityFeedFragment fragment;

    FeedTabClickListener(ActivityFeedFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.selectTab(0);
    }
}
