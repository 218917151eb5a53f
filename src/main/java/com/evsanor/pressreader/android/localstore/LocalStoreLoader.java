/*
 * Runnable wrapper that calls the local store's refreshLayouts when run, so that call can be
 * posted for later.
 */
package com.evsanor.pressreader.android.localstore;

final class LocalStoreLoader implements Runnable {
    final LocalStoreMain localStore;

    LocalStoreLoader(LocalStoreMain localStoreMain) {
        this.localStore = localStoreMain;
    }

    @Override
    public final void run() {
        this.localStore.refreshLayouts();
    }
}
