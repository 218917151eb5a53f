package com.evsanor.pressreader.android;

import android.view.View;

final class SearchFocusListener implements View.OnFocusChangeListener {
    final Newsfeed newsfeed;

    SearchFocusListener(Newsfeed newsfeed) {
        this.newsfeed = newsfeed;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        // Only gaining focus is handled; losing focus is ignored.
        if (z) {
            this.newsfeed.onSearchFocused();
        }
    }
}
