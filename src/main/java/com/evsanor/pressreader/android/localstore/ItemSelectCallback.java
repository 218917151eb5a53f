/*
 * Forwards a publication chosen in a newspaper adapter to LocalStoreMain.selectIssueFilter,
 * together with the factory's local store and the layout it built for. FilteredAdapterFactory
 * installs one on each newspaper adapter.
 */
package com.evsanor.pressreader.android.localstore;

import com.evsanor.pressreader.android.core.catalog.Publication;

final class ItemSelectCallback implements LocalStoreNewspaperAdapter.OnNewspaperClickListener {
    final FilteredAdapterFactory parent;

    ItemSelectCallback(FilteredAdapterFactory filteredAdapterFactory) {
        this.parent = filteredAdapterFactory;
    }

    @Override
    public final void onNewspaperSelected(Publication publication) {
        LocalStoreMain.selectIssueFilter(this.parent.localStore, this.parent.layout, publication);
    }
}
