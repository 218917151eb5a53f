/*
 * Runnable that passes one catalog update, with its manager, refresh flag and list, to every
 * catalog listener registered on the store, then reloads the store's data.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.catalog.CatalogManager;

import java.util.List;

final class ListenerNotifyRunnable implements Runnable {

    final LocalStore store;
    final CatalogManager catalogItem;
    final List listeners;
    final boolean refresh;

    ListenerNotifyRunnable(LocalStore store, CatalogManager catalogItem, boolean refresh, List listeners) {
        this.store = store;
        this.catalogItem = catalogItem;
        this.refresh = refresh;
        this.listeners = listeners;
    }

    @Override
    public final void run()
    {
        for (CatalogManager.CatalogListener listener : store.getCatalogListeners()) {
            listener.onItemsUpdated(catalogItem, refresh, listeners);
        }

        // The reload runs only after the loop, so every listener has seen the update before the
        // store re-reads its data.
        store.reloadData();
    }
}
