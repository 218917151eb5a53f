package com.evsanor.pressreader.android.localstore;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

/**
 * Forwards a filter menu pick to the detailed list's listener as a cloned filter.
 */
final class ItemSelectListener implements FilterMenuAdapter.MenuItemListener {
    final DetailedListLayout layout;

    ItemSelectListener(DetailedListLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onMenuItemSelected(FilterMenuAdapter.MenuItem2 item) {
        // Without a listener the pick is dropped.
        if (layout.list.listener != null) {
            NewspaperFilter filter = (NewspaperFilter) item.filter.clone();
            // The menu item's count becomes the clone's sortIndex.
            filter.sortIndex = item.count;
            layout.list.listener.onFilterChanged(filter);
        }
    }
}
