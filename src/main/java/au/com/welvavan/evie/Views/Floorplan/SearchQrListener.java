package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

/** A search option: tells the search's callback, when one is set. */
class SearchQrListener implements View.OnClickListener {
    final FloorplanSearch search;

    SearchQrListener(FloorplanSearch search) {
        this.search = search;
    }

    @Override
    public void onClick(View v) {
        // Taps before a callback is set are ignored.
        if (search.callback != null) {
            search.callback.onQrSelected();
        }
    }
}
