/*
 * Forwards each completed edit of the query text to the search view by calling its onQueryChanged
 * with no arguments; the two earlier TextWatcher callbacks are left empty.
 */
package com.ixvozo.lockscreen.ui.views;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Tells the search view after each change of the query text.
 */
class SearchTextWatcher implements TextWatcher {
    final SearchView view;

    SearchTextWatcher(SearchView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        view.onQueryChanged();
    }
}
