package au.com.welvavan.evie.feed;

import android.view.View;

class SortPopularClickListener implements View.OnClickListener {

    final ActivityFeedFragment fragment;

    SortPopularClickListener(ActivityFeedFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.changeFilterOrder(0);
    }
}
