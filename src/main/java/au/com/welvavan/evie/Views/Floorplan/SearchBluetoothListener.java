package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

/** A search option: tells the search's callback, when one is set. */
class SearchBluetoothListener implements View.OnClickListener {
    final FloorplanSearch search;

    SearchBluetoothListener(FloorplanSearch search) {
        this.search = search;
    }

    @Override
    public void onClick(View v) {
        // Taps before a callback is set are ignored.
        if (search.callback != null) {
            search.callback.onBluetoothSelected();
        }
    }
}
