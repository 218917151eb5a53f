/*
 * Forwards focus changes of the news feed's search suggestions to Newsfeed.onSearchFocused, which
 * hides the feed title.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class NewsfeedSearchFocusListener implements View.OnFocusChangeListener {
    final Newsfeed newsfeed;

    NewsfeedSearchFocusListener(Newsfeed newsfeed) {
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
