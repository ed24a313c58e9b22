/*
 * Pull-to-refresh for the feed: turns the spinner on, then reloads threads on tab 0 or
 * notifications on tab 1.
 */
package au.com.welvavan.evie.feed;

import android.support.v4.widget.SwipeRefreshLayout;

class PullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final ActivityFeedFragment fragment;

    PullRefreshListener(ActivityFeedFragment f) {
        fragment = f;
    }

    @Override
    public void onRefresh() {
        // For thread loads, ThreadsLoadTask turns the spinner off once the data arrives.
        fragment.refreshLayout.setRefreshing(true);
        if (fragment.selectedTab == 0) {
            fragment.loadThreads(null);
        } else if (fragment.selectedTab == 1) {
            fragment.loadNotifications();
        }
    }
}
