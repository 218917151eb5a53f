/*
 * Observable source that supplies the issue dates for one publication, caching successful results
 * in the items view by cid.
 */
package com.evsanor.pressreader.android.ui.view;

import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.se.bundles.BundleCache;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

final class LoadItemsCall implements Observable.OnSubscribe {
    final Publication bundleItem;
    final BundleItemsView itemsView;

    LoadItemsCall(BundleItemsView bundleItemsView, Publication publication) {
        this.itemsView = bundleItemsView;
        this.bundleItem = publication;
    }

    @Override
    public final void call(Object obj) {
        Subscriber subscriber = (Subscriber) obj;
        String str = this.bundleItem.cid;
        // A cached list is emitted as is, even an empty one, without a network call.
        List list = (List) this.itemsView.issuesByDate.get(str);
        if (list == null) {
            try {
                // Dates are fetched by cid from the default service and turned into items by
                // BundleCache.buildItems. The result is stored before it is emitted, so later taps
                // take the cached path.
                list = BundleCache.buildItems(ServiceApi.getIssueDates(str, ServiceRepository.getDefaultService()), str);
                this.itemsView.issuesByDate.put(str, list);
            } catch (Exception e) {
                // A failed fetch is emitted as an empty list, so the subscriber never gets onError;
                // it isn't cached, so the next tap fetches again.
                list = new ArrayList();
            }
        }
        // Only onNext is sent, and onCompleted is never called, so subscribers act on the first
        // value.
        subscriber.onNext(list);
    }
}
