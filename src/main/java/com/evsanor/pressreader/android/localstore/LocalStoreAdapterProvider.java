/*
 * Supplies the list layout with a LocalStoreListAdapter built from the LocalStoreMain's context,
 * bitmap cache, service provider and layout sizer.
 */
package com.evsanor.pressreader.android.localstore;

import android.widget.ListAdapter;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.view.ListLayout;

final class LocalStoreAdapterProvider extends ListLayout.AdapterLoader {
    final LocalStoreMain localStore;

    LocalStoreAdapterProvider(LocalStoreMain localStore2) {
        this.localStore = localStore2;
    }

    @Override
    public final ListAdapter createAdapter() {
        // Each call builds a new adapter with a freshly constructed default NewspaperFilter, so no
        // filter state carries over from an earlier adapter.
        return new LocalStoreListAdapter(this, this.localStore.getContext(), this.localStore.bitmapCache, this.localStore.serviceProvider, new NewspaperFilter(), this.localStore.layoutSizer);
    }
}
