package au.com.welvavan.evie.feed;

import android.view.View;

class SortNewestClickListener implements View.OnClickListener {

    final ActivityFeedFragment fragment;

    SortNewestClickListener(ActivityFeedFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.changeFilterOrder(1);
    }
}
