/*
 * Click handler for the detailed list's rows that turns the tapped row into a new filter selection
 * and passes it to the list's listener.
 */
package com.evsanor.pressreader.android.localstore;

import android.view.View;
import android.widget.AdapterView;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

final class FilterItemClickListener implements AdapterView.OnItemClickListener {
    final LocalStoreDetailedList list;

    FilterItemClickListener(LocalStoreDetailedList list) {
        this.list = list;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LocalStoreNewspaperAdapter.AdapterData.Row row = (LocalStoreNewspaperAdapter.AdapterData.Row) parent.getAdapter().getItem(position);
        // Cloned so the list's own state filter is not changed before the listener decides.
        NewspaperFilter filter = (NewspaperFilter) list.state.filter.clone();
        // The row's first item becomes the selection.
        filter.selected = row.items.get(0);
        list.listener.onFilterChanged(filter);
    }
}
