/*
 * Switches the feed to tab 1, the tab on which pull-to-refresh reloads notifications.
 */
package au.com.welvavan.evie.feed;

import android.view.View;

class NotificationsTabClickListener implements View.OnClickListener {

    final ActivityFeedFragment fragment;

    NotificationsTabClickListener(ActivityFeedFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.selectTab(1);
    }
}
