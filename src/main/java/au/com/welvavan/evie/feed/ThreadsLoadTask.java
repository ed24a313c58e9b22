/*
 * Loads feed thread data from a URL; once the JSON object arrives, it shows the list, hides the
 * loading view and refresh spinner, and hands the object to parseThreads.
 */
package au.com.welvavan.evie.feed;

import android.view.View;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.tasks.ObjectLoadTask;

class ThreadsLoadTask extends ObjectLoadTask {

    final ActivityFeedFragment fragment;

    ThreadsLoadTask(ActivityFeedFragment f, String url) {
        super(url);
        fragment = f;
    }

    @Override
    public void onObjectLoaded(JSONObject object) {
        // The list is shown and the loading indicators cleared before parsing, so they reset
        // whatever parseThreads does with the object.
        fragment.listView.setVisibility(View.VISIBLE);
        fragment.setLoadingVisible(false);
        fragment.refreshLayout.setRefreshing(false);
        fragment.parseThreads(object);
    }
}
