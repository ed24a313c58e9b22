/*
 * Loads threads relative to the fragment's lastReferenceDate, where the refresh and delete paths
 * pass null.
 */
package au.com.welvavan.evie.feed;

import android.view.View;

class LoadClickListener implements View.OnClickListener {

    final ActivityFeedFragment fragment;

    LoadClickListener(ActivityFeedFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.loadThreads(fragment.lastReferenceDate);
    }



}
