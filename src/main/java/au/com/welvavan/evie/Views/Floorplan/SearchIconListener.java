package au.com.welvavan.evie.Views.Floorplan;

import android.text.TextUtils;
import android.view.View;

/** The search field's icon: clears the text when there is some (it shows "close"), else opens the keyboard. */
class SearchIconListener implements View.OnClickListener {
    final FloorplanSearch search;

    SearchIconListener(FloorplanSearch search) {
        this.search = search;
    }

    @Override
    public void onClick(View v) {
        // While there is text the icon clears it. Otherwise the field takes focus first, so the
        // keyboard types into it.
        if (!TextUtils.isEmpty(search.searchEditText.getText())) {
            search.searchEditText.setText("");
        } else {
            search.searchEditText.requestFocus();
            search.showKeyboard();
        }
    }
}
