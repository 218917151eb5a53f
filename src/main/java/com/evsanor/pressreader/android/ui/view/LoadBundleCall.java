/*
 * Observable source that loads bundles into the bundle view once catalog and bundle data are
 * ready. It may block the subscribing thread while the catalog updates. It then either loads at
 * once, defers loading to a cache callback, or asks the view to retry when there is no cache.
 */
package com.evsanor.pressreader.android.ui.view;

import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.se.bundles.BundleCache;

import java.util.concurrent.CountDownLatch;

import rx.Observable;
import rx.Subscriber;

final class LoadBundleCall implements Observable.OnSubscribe {
    final BundleView bundleView;

    LoadBundleCall(BundleView bundleView) {
        this.bundleView = bundleView;
    }

    @Override
    public final void call(Object obj) {
        Subscriber subscriber = (Subscriber) obj;
        CatalogManager catalogManager = CatalogManager.get(ServiceRepository.getDefaultService());
        // While the catalog reports updating, a fresh one-count latch is stored on the manager and
        // this thread waits on it. If the wait is interrupted, the stack trace is printed and
        // loading goes on anyway.
        if (catalogManager.updating) {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            catalogManager.latch = countDownLatch;
            try {
                countDownLatch.await();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        BundleCache bundleCache = BundleCache.get(ServiceRepository.getDefaultService());
        // Without a cache the view retries, and this subscriber never receives onCompleted.
        if (bundleCache == null) {
            this.bundleView.retry();
        } else {
            // If the cache is still loading, loadBundles is deferred to LoadBundleCallback. Either
            // way the subscriber completes right away, before the deferred load runs.
            if (bundleCache.isLoading()) {
                bundleCache.addCallback(new LoadBundleCallback(this, bundleCache));
            } else {
                this.bundleView.loadBundles();
            }
            subscriber.onCompleted();
        }
    }
}
