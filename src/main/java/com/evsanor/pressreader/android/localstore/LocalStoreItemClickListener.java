/*
 * Turns a tap on a filter menu entry into a filter change on the LocalStoreMain, by handing its
 * filter listener a clone of the entry's filter.
 */
package com.evsanor.pressreader.android.localstore;

import android.view.View;
import android.widget.AdapterView;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

final class LocalStoreItemClickListener implements AdapterView.OnItemClickListener {
    final LocalStoreMain localStore;

    LocalStoreItemClickListener(LocalStoreMain localStore2) {
        this.localStore = localStore2;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Taps are ignored while the store has no filter listener.
        if (this.localStore.filterListener != null) {
            // The adapter behind this list must hold FilterMenuAdapter.MenuItem2 entries, or the
            // cast fails.
            FilterMenuAdapter.MenuItem2 item = (FilterMenuAdapter.MenuItem2) adapterView.getAdapter().getItem(position);
            // The entry's count is stored into its filter's sortIndex before cloning, so the clone
            // passed on carries it.
            item.filter.sortIndex = item.count;
            this.localStore.filterListener.onFilterChanged((NewspaperFilter) item.filter.clone());
        }
    }
}
