/*
 * Listener that a manual refresh attaches to each catalog still updating, and all of them share
 * one counter. When its catalog finishes, it removes itself and decrements the counter. The
 * listener that brings the counter to zero posts a RefreshDoneRunnable through the local store.
 */
package com.evsanor.pressreader.android.localstore;

import android.app.Activity;

import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.core.catalog.Publication;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

final class CatalogLoadCallback implements CatalogManager.CatalogListener {
    final AtomicInteger pendingCount;
    final ServiceCatalogLoader loader;

    CatalogLoadCallback(ServiceCatalogLoader serviceCatalogLoader, AtomicInteger atomicInteger) {
        this.loader = serviceCatalogLoader;
        this.pendingCount = atomicInteger;
    }

    @Override
    public final void onItemsUpdated(CatalogManager catalogManager, boolean z, List<Publication> list) {
    }

    @Override
    public final void onCatalogUpdated(CatalogManager catalogManager) {
        catalogManager.removeListener(this);
        // The finishing check short-circuits, so the counter is not decremented while the activity
        // is finishing. With three updating catalogs the count goes 3, 2, 1, 0, and only the third
        // completion posts.
        if (!((Activity) this.loader.localStore.getContext()).isFinishing() && this.pendingCount.decrementAndGet() == 0) {
            this.loader.localStore.post(new RefreshDoneRunnable(this));
        }
    }
}
