/*
 * Text watcher that asks NewspaperView to refresh its search text on every change. The before and
 * after hooks do nothing.
 */
package com.evsanor.pressreader.android;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final NewspaperView view;

    SearchTextWatcher(NewspaperView newspaperview) {
        view = newspaperview;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // Called once per edit, including deletions and pastes.
        view.refreshSearchText();
    }
}
