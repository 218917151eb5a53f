/*
 * Result listener that passes each query from the search view to the Rx subscriber it was created
 * with.
 */
package com.evsanor.pressreader.android;

import rx.Subscriber;

import com.evsanor.pressreader.android.view.search.SearchCallbacks;

final class SearchResultCallback implements SearchCallbacks.SearchResultListener {
    final SearchResultsSubscribeAction parent;
    final Subscriber subscriber;

    SearchResultCallback(SearchResultsSubscribeAction parent, Subscriber subscriber) {
        this.parent = parent;
        this.subscriber = subscriber;
    }

    @Override
    public final void onQuery(String query) {
        // Only onNext is called here, so the stream never completes or fails from this listener.
        this.subscriber.onNext(query);
    }
}
