package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

/** A tapped search result: the keyboard goes away, then the result is reported. */
class ResultClickListener implements View.OnClickListener {
    final FloorplanSearchAdapter adapter;
    final ResultViewHolder viewHolder;

    ResultClickListener(FloorplanSearchAdapter adapter, ResultViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        adapter.search.hideKeyboard();
        // The result is reported on a later pass of the main loop, after this click and the
        // keyboard hiding have been handled.
        v.post(new ItemClickRunnable(this));
    }
}
