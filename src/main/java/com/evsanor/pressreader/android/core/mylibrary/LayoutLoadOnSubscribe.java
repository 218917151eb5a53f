/*
 * Emits an item's issue layout to an RxJava subscriber, loading it on the first subscription and
 * caching it on the item along with its page count. Later subscriptions reuse the cached layout; a
 * failed load emits null and completes, so the load is tried again next time.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import com.evsanor.pressreader.android.core.pagedata.Issue;

import rx.Observable;
import rx.Subscriber;

public final class LayoutLoadOnSubscribe implements Observable.OnSubscribe {

    final MyLibraryItem item;

    public LayoutLoadOnSubscribe(final MyLibraryItem archive) {
        this.item = archive;
    }

    @Override
    public final void call(Object obj) {
        @SuppressWarnings("unchecked") final Subscriber<? super Issue> subscriber = (Subscriber<? super Issue>) obj;
        if (item.layout == null) {
            item.layout = Issue.load(item);
            if (item.layout != null) {
                item.pagesCount = item.layout.getSectionList(false).size();
            }
        }
        subscriber.onNext(item.layout);
        subscriber.onCompleted();
    }
}
