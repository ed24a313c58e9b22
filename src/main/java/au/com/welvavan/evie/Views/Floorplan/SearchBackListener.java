package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

/** Leaves the search: the keyboard goes away and the search's callback is told. */
class SearchBackListener implements View.OnClickListener {
    final FloorplanSearch search;

    SearchBackListener(FloorplanSearch search) {
        this.search = search;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden even when no callback is set.
        search.hideKeyboard();
        if (search.callback != null) {
            search.callback.onBackSelected();
        }
    }
}
