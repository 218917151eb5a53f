/*
 * createAdapter queries for the filter, builds a StoreGridAdapter around the loaded state and
 * posts an AdapterRefreshTask to the main thread. The state field keeps the loaded state for the
 * listener and task that receive this loader. onCancelled scrolls the shown list back to the named
 * publication.
 */
package com.evsanor.pressreader.android.localstore;

import android.widget.ListAdapter;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.view.ListLayout;

/**
 * Loads the detailed list's publications off the main thread and builds its grid adapter; once
 * the adapter is shown, the list goes back to the publication the saved state named.
 */
final class LoadTask extends ListLayout.AdapterLoader {
    final LocalStoreDetailedList detailedList;
    final String name;
    final NewspaperFilter filter;
    /**
     * Null until createAdapter has run.
     */
    LocalStoreDetailedList.FilterLoadState state;

    /**
     * The adapter being replaced is not needed to build the new one.
     */
    LoadTask(LocalStoreDetailedList detailedList, LocalStoreNewspaperAdapter adapter, String name, NewspaperFilter filter) {
        this.detailedList = detailedList;
        this.name = name;
        this.filter = filter;
    }

    @Override
    public final ListAdapter createAdapter() {
        state = LocalStoreDetailedList.createLoadState(filter);
        StoreGridAdapter adapter = new StoreGridAdapter(this, detailedList.getContext(), detailedList.layoutBounds, detailedList.imageCache, state.filter, state.items, state.options, detailedList.viewMode, detailedList.serviceSource);
        adapter.listener = new IssueSelectListener(this);
        // The filter panel is touched on the main thread.
        detailedList.post(new AdapterRefreshTask(this));
        return adapter;
    }

    @Override
    public final void onCancelled() {
        // Reads the adapter shown right now, which is not necessarily the one this task built.
        ListAdapter adapter = detailedList.listLayout.getAdapter();
        if (adapter instanceof LocalStoreNewspaperAdapter) {
            int position = ((LocalStoreNewspaperAdapter) adapter).indexOfItemId(name);
            // A name missing from the adapter gives a negative index and leaves the position
            // unchanged.
            if (position >= 0) {
                detailedList.listLayout.setPosition(position);
            }
        }
    }
}
