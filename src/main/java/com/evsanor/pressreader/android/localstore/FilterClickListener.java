/*
 * Click handler for one filter control in the local store. A LinkedServiceWithDates filter is
 * selected as a LinkedService copy. Downloaded and PurchaseAdvices filters go to the store's
 * filterListener instead of selectFilter. Every other filter type is selected unchanged.
 */
package com.evsanor.pressreader.android.localstore;

import android.view.View;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

final class FilterClickListener implements View.OnClickListener {
    final NewspaperFilter filter;
    final LocalStoreMain localStore;

    FilterClickListener(LocalStoreMain localStoreMain, NewspaperFilter newspaperFilter) {
        this.localStore = localStoreMain;
        this.filter = newspaperFilter;
    }

    @Override
    public final void onClick(View view) {
        if (this.filter.filterType == NewspaperFilter.FilterType.LinkedServiceWithDates) {
            // Retyping a clone leaves this listener's own filter as LinkedServiceWithDates, so
            // later clicks take the same branch.
            NewspaperFilter newspaperFilter = (NewspaperFilter) this.filter.clone();
            newspaperFilter.filterType = NewspaperFilter.FilterType.LinkedService;
            LocalStoreMain.selectFilter(this.localStore, newspaperFilter);
        } else if (this.filter.filterType == NewspaperFilter.FilterType.Downloaded || this.filter.filterType == NewspaperFilter.FilterType.PurchaseAdvices) {
            this.localStore.filterListener.onFilterChanged(this.filter);
        } else {
            LocalStoreMain.selectFilter(this.localStore, this.filter);
        }
    }
}
