/*
 * Builds the adapter for one filter and one list layout when the ListLayout asks for it.
 * Downloaded and PurchaseAdvices filters get a LibraryAdapter sorted by order date. Every other
 * filter gets publications from the local store's fetchNewspapers, shown in a CarouselAdapter for
 * list type 3 and a GridAdapter otherwise. Each adapter keeps this factory as its way to the local
 * store, layout and filter, and newspaper adapters report taps through an ItemSelectCallback.
 */
package com.evsanor.pressreader.android.localstore;

import android.widget.ListAdapter;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.mylibrary.SortSettings;
import com.evsanor.pressreader.android.view.ListLayout;

import java.util.ArrayList;
import java.util.List;

final class FilteredAdapterFactory extends ListLayout.AdapterLoader {
    final NewspaperFilter filter;
    final ListLayout layout;
    /**
     * Display options handed unchanged to each newspaper adapter.
     */
    final LocalStoreNewspaperAdapter.DisplayOptions adapterCallback;
    final LocalStoreMain localStore;

    FilteredAdapterFactory(LocalStoreMain localStoreMain, NewspaperFilter newspaperFilter, ListLayout listLayout, LocalStoreNewspaperAdapter.DisplayOptions displayOptions) {
        this.localStore = localStoreMain;
        this.filter = newspaperFilter;
        this.layout = listLayout;
        this.adapterCallback = displayOptions;
    }

    @Override
    public final ListAdapter createAdapter() {
        NewspapersBaseAdapter adapter;
        if (this.filter.filterType == NewspaperFilter.FilterType.Downloaded || this.filter.filterType == NewspaperFilter.FilterType.PurchaseAdvices) {
            // This branch sets no newspaper click listener, and its items come from the library
            // catalog, not from fetchNewspapers.
            adapter = new LibraryAdapter(this, this.localStore.getContext(), this.localStore.layoutSizer, new SortSettings(SortSettings.SortOrder.OrderDate), this.localStore.myLibrary, NewspapersBaseAdapter.ViewMode.GridHorizontal);
            if (!ScreenUtils.isTablet()) {
                // On phones the offset is the layout padding minus the issue shadow's left inset,
                // floored at 0. Padding 16 with a shadow inset of 6 gives 10, and padding 4 with 6
                // gives 0.
                adapter.setOffset(Math.max(0, this.localStore.layoutSizer.padding - this.localStore.issueShadow.left));
            }
        } else {
            List<Publication> fetchNewspapers;
            // A filter with no services skips the fetch and starts the adapter with an empty list.
            if (this.filter.services.isEmpty()) {
                fetchNewspapers = new ArrayList<>();
            } else {
                fetchNewspapers = this.localStore.fetchNewspapers(PressReaderApplication.instance, this.filter);
            }
            // list type 3 is the carousel
            if (this.layout.getListType() == 3) {
                adapter = new CarouselAdapter(this, this.localStore.getContext(), this.localStore.layoutBounds, this.localStore.layoutSizer, this.localStore.bitmapCache, this.filter, fetchNewspapers, this.adapterCallback, this.localStore.serviceProvider);
            } else {
                adapter = new GridAdapter(this, this.localStore.getContext(), this.localStore.layoutSizer, this.localStore.bitmapCache, this.filter, fetchNewspapers, this.adapterCallback, NewspapersBaseAdapter.ViewMode.GridHorizontal, this.localStore.serviceProvider);
            }
            // Carousels get no offset on either device class; only phone grids do.
            if (this.layout.getListType() != 3 && !ScreenUtils.isTablet()) {
                adapter.setOffset(Math.max(0, this.localStore.layoutSizer.padding - this.localStore.issueShadow.left));
            }
            ((LocalStoreNewspaperAdapter) adapter).listener = new ItemSelectCallback(this);
        }
        return adapter;
    }
}
