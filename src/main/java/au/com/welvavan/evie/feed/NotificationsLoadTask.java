/*
 * Loads notifications from a URL for ActivityFeedFragment. When the JSON object arrives, it hides
 * the fragment's loading view and stops its refresh indicator, then passes the result to
 * parseNotifications.
 */
package au.com.welvavan.evie.feed;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.tasks.ObjectLoadTask;

class NotificationsLoadTask extends ObjectLoadTask
{
    final ActivityFeedFragment feedFragment;

    NotificationsLoadTask(ActivityFeedFragment fragment, String url)
    {
        super(url);
        feedFragment = fragment;
    }

    @Override
    public void onObjectLoaded(JSONObject result)
    {
        feedFragment.setLoadingVisible(false);
        feedFragment.refreshLayout.setRefreshing(false);
        feedFragment.parseNotifications(result);
    }
}
