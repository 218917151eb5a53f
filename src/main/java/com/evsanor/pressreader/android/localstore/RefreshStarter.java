/*
 * Starts a manual refresh without a swipe: it turns the spinner on itself, then starts the same
 * refresh that RefreshListener starts.
 */
package com.evsanor.pressreader.android.localstore;

public final class RefreshStarter implements Runnable {
    final LocalStoreMain localStore;

    public RefreshStarter(LocalStoreMain localStoreMain) {
        this.localStore = localStoreMain;
    }

    @Override
    public final void run() {
        this.localStore.swipeRefresh.setRefreshing(true);
        LocalStoreMain.startManualRefresh(this.localStore);
    }
}
