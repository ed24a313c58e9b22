/*
 * Forwards each change of the search box text to the owning list's filter; the before and after
 * hooks do nothing.
 */
package au.com.welvavan.evie.Core.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the list on every edit of the search box.
 */
class SearchTextWatcher implements TextWatcher {
    final SearchableListFragment owner;

    SearchTextWatcher(SearchableListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The argument is the whole current text, not just the changed part, so the filter always
        // sees the full query.
        owner.applySearch(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
