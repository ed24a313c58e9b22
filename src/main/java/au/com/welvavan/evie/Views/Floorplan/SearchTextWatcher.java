/*
 * On every text change, rebuilds search.filteredResults from search.allResults with a
 * case-insensitive substring match on module strings 1 and 2. It then shows the empty-state view
 * when nothing matches, shows the close icon while there is text, and hands the new list to the
 * adapter.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welberia.iag18.R;

import java.util.ArrayList;

class SearchTextWatcher implements TextWatcher {

    final FloorplanSearch search;
    SearchTextWatcher(FloorplanSearch search) {
        this.search = search;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A fresh list each time, so the list the adapter currently holds is never changed in
        // place.
        search.filteredResults = new ArrayList<>();
        AppSettings settings = AppSettings.getInstance(search.getContext());
        // An empty query matches every entry, because contains("") is always true.
        String query = search.searchEditText.getText().toString().toLowerCase();
        for (ModuleRef ref : search.allResults) {
            // Query "caf" matches a title "Cafe Area", since both sides are lower-cased.
            if (settings.getModuleString(ref, 1).toLowerCase().contains(query) || settings.getModuleString(ref, 2).toLowerCase().contains(query)) {
                search.filteredResults.add(ref);
            }
        }

        search.noDataView.setVisibility(search.filteredResults.size() == 0 ? View.VISIBLE : View.GONE);
        search.searchIcon.setImageDrawable(!TextUtils.isEmpty(search.searchEditText.getText().toString()) ?
                search.getResources().getDrawable(R.drawable.close) :
                search.getResources().getDrawable(R.drawable.icon_search_light));
        search.adapter.setItems(search.filteredResults);
        // Required because setItems does not notify the adapter itself.
        search.adapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
