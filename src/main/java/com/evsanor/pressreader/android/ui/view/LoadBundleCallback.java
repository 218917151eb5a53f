/*
 * Cache callback that runs the deferred bundle load once the cache reports updated bundles.
 */
package com.evsanor.pressreader.android.ui.view;

import com.evsanor.pressreader.android.se.bundles.BundleCache;

final class LoadBundleCallback implements BundleCache.Callback {
    final BundleCache cache;
    final LoadBundleCall loader;

    LoadBundleCallback(LoadBundleCall loadBundleCall, BundleCache bundleCache) {
        this.loader = loadBundleCall;
        this.cache = bundleCache;
    }

    @Override
    public final void onBundlesUpdated() {
        // All of the cache's callbacks are removed first, so this load runs once per registration.
        this.cache.removeCallbacks();
        this.loader.bundleView.loadBundles();
    }
}
