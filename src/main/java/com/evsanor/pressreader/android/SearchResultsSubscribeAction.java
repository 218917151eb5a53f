/*
 * Observable source for text-change queries. Subscribing installs a SearchResultCallback as the
 * result listener in SearchCallbacks.
 */
package com.evsanor.pressreader.android;

import rx.Observable;
import rx.Subscriber;

import com.evsanor.pressreader.android.view.search.SearchCallbacks;

final class SearchResultsSubscribeAction implements Observable.OnSubscribe {
    final OpinionTrendsActivity activity;
    final SearchCallbacks callbacks;

    SearchResultsSubscribeAction(OpinionTrendsActivity activity, SearchCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    @Override
    public final void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        // Replaces any earlier listener, so only the latest subscriber receives queries.
        this.callbacks.resultListener = new SearchResultCallback(this, subscriber);
    }
}
