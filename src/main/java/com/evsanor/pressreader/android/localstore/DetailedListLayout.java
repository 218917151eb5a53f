/*
 * Loader that builds the detailed list's adapter from the list's context, image cache, current
 * filter and layout bounds. Menu picks are routed through an ItemSelectListener bound to this
 * loader.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.widget.ListAdapter;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.view.ListLayout;

final class DetailedListLayout extends ListLayout.AdapterLoader {
    final LocalStoreDetailedList list;

    DetailedListLayout(LocalStoreDetailedList list) {
        this.list = list;
    }

    @Override
    public final void onCancelled() {
        // Base cancellation runs first, then the filter panel is refreshed to match the cancelled
        // state.
        super.onCancelled();
        list.filterPanel.refresh();
    }

    @Override
    public final ListAdapter createAdapter() {
        Context context = list.getContext();
        ImageLoaderManager imageCache = list.imageCache;
        NewspaperFilter filter = list.state.filter;
        LayoutMetrics metrics = list.layoutBounds;
        FilterPopupAdapter adapter2 = new DetailedListAdapter(this, context, imageCache, filter, metrics);
        // The listener keeps a reference to this loader so picks reach the list's listener.
        adapter2.setListener(new ItemSelectListener(this));
        return adapter2;
    }
}
