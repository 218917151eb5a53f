/*
 * Last step of a manual refresh, posted by the CatalogLoadCallback that sees the final catalog
 * finish. It reloads all lists, stops the swipe spinner, lets LocalStoreMain finish the refresh,
 * and resets the filter listener if one is set.
 */
package com.evsanor.pressreader.android.localstore;

final class RefreshDoneRunnable implements Runnable {
    final CatalogLoadCallback callback;

    RefreshDoneRunnable(CatalogLoadCallback catalogLoadCallback) {
        this.callback = catalogLoadCallback;
    }

    @Override
    public final void run() {
        this.callback.loader.localStore.reloadAllLists();
        this.callback.loader.localStore.swipeRefresh.setRefreshing(false);
        LocalStoreMain.finishRefresh(this.callback.loader.localStore);
        if (this.callback.loader.localStore.filterListener != null) {
            this.callback.loader.localStore.filterListener.onReset();
        }
    }
}
