/*
 * Suggestion listener that passes each submitted query to the Rx subscriber given at subscription.
 */
package com.evsanor.pressreader.android;

import rx.Subscriber;

import com.evsanor.pressreader.android.view.search.SearchCallbacks;

final class SearchSuggestionCallback implements SearchCallbacks.SearchSuggestionListener {
    final SearchSubscribeAction parent;
    final Subscriber subscriber;

    SearchSuggestionCallback(SearchSubscribeAction parent, Subscriber subscriber) {
        this.parent = parent;
        this.subscriber = subscriber;
    }

    @Override
    public final void onQuery(String query) {
        // Only onNext is used, so the stream stays open.
        this.subscriber.onNext(query);
    }
}
