/*
 * Swipe-to-refresh hook: once the pull gesture has shown the spinner, this starts a manual refresh
 * of the local store.
 */
package com.evsanor.pressreader.android.localstore;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final LocalStoreMain localStore;

    RefreshListener(LocalStoreMain localStoreMain) {
        this.localStore = localStoreMain;
    }

    @Override
    public final void onRefresh() {
        LocalStoreMain.startManualRefresh(this.localStore);
    }
}
