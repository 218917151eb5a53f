package com.evsanor.pressreader.android.localstore;

final class RefreshDoneRunnable implements Runnable {
    final CatalogLoadCallback callback;

    RefreshDoneRunnable(CatalogLoadCallback catalogLoadCallback) {
        this.callback = catalogLoadCallback;
    }

    @Override
    public final void run() {
        // Lists are reloaded before the spinner stops, so the spinner ends with the new data in
        // place.
        LocalStoreMain.reloadLists(this.callback.loader.localStore);
        this.callback.loader.localStore.swipeRefresh.setRefreshing(false);
        if (this.callback.loader.localStore.filterListener != null) {
            this.callback.loader.localStore.filterListener.onCatalogsRefreshed();
        }
    }
}
