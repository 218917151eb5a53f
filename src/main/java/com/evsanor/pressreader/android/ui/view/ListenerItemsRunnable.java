/*
 * Posted work that hands an unavailable bundle and its publications to the bundle view's listener
 * as onBundleLoaded. It skips the call when the listener is null, and keeps both values from the
 * posting time.
 */
package com.evsanor.pressreader.android.ui.view;

import com.evsanor.pressreader.android.core.catalog.Bundle2;

import java.util.List;

final class ListenerItemsRunnable implements Runnable {
    final Bundle2 bundle;
    final List items;
    final BundleStateListener listener;

    ListenerItemsRunnable(BundleStateListener bundleStateListener, Bundle2 bundle, List list) {
        this.listener = bundleStateListener;
        this.bundle = bundle;
        this.items = list;
    }

    @Override
    public final void run() {
        if (this.listener.bundleView.listener != null) {
            this.listener.bundleView.listener.onBundleLoaded(this.bundle, this.items);
        }
    }
}
