/*
 * Keeps the local store's downloaded and purchase-advice lists in step with library changes.
 * onDataChanged refreshes the downloaded list's adapter, and onItemsChanged only notifies it.
 * onVisibilityChanged either resets the downloaded list's position or refreshes both lists. After
 * a refresh, it asks the store to update list visibility when a list's shown state no longer
 * matches whether it has items. The list fields are null-checked, so nothing happens before those
 * lists exist.
 */
package com.evsanor.pressreader.android.localstore;

import android.app.Activity;

import com.evsanor.pressreader.android.mylibrary.MyLibraryActionHandler;
import com.evsanor.pressreader.android.mylibrary.MyLibraryAdapter;

final class LocalStoreDataObserver extends MyLibraryActionHandler {
    final LocalStoreMain localStore;

    LocalStoreDataObserver(LocalStoreMain localStoreMain, Activity activity) {
        super(activity);
        this.localStore = localStoreMain;
    }

    @Override
    public final void onDataChanged() {
        if (this.localStore.downloadedList != null) {
            MyLibraryAdapter myLibraryAdapter = (MyLibraryAdapter) this.localStore.downloadedList.getAdapter();
            if (myLibraryAdapter != null) {
                myLibraryAdapter.refresh();
            }
        }
    }

    @Override
    public final void onItemsChanged() {
        if (this.localStore.downloadedList != null) {
            MyLibraryAdapter myLibraryAdapter = (MyLibraryAdapter) this.localStore.downloadedList.getAdapter();
            if (myLibraryAdapter != null) {
                myLibraryAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onVisibilityChanged(boolean resetOnly) {
        boolean visibilityChanged = false;
        if (this.localStore.downloadedList != null) {
            MyLibraryAdapter myLibraryAdapter = (MyLibraryAdapter) this.localStore.downloadedList.getAdapter();
            if (myLibraryAdapter != null) {
                // resetOnly only moves the downloaded list back. No refresh or visibility check
                // follows, and the advice list is skipped.
                if (resetOnly) {
                    myLibraryAdapter.resetPosition();
                } else {
                    myLibraryAdapter.refresh();
                    // The expected visibility is 0 (View.VISIBLE) when downloaded items exist and
                    // 8 (View.GONE) otherwise. With no items and the list still at 0, 8 differs
                    // from 0, so an update is flagged.
                    if ((MyLibraryAdapter.hasDownloadedItems() ? 0 : 8) != this.localStore.downloadedList.getVisibility()) {
                        visibilityChanged = true;
                    }
                }
            }
        }
        if (this.localStore.purchaseAdviceList != null && !resetOnly) {
            ((MyLibraryAdapter) this.localStore.purchaseAdviceList.getAdapter()).refresh();
            if ((MyLibraryAdapter.hasAdviceItems() ? 0 : 8) != this.localStore.purchaseAdviceList.getVisibility()) {
                visibilityChanged = true;
            }
        }
        // updateListsVisibility runs at most once, even when both lists changed.
        if (visibilityChanged) {
            this.localStore.updateListsVisibility();
        }
    }
}
