package com.evsanor.pressreader.android.localstore;

import android.content.Context;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;

import java.util.List;

final class DetailedListAdapter extends FilterPopupAdapter {
    final DetailedListLayout layout;

    DetailedListAdapter(DetailedListLayout layout, Context context, ImageLoaderManager imageLoaderManager, NewspaperFilter filter, LayoutMetrics metrics) {
        super(context, imageLoaderManager, filter, metrics);
        this.layout = layout;
    }

    @Override
    protected final void refreshView() {
        // Refreshes the panel once new groups are shown, the same as the layout loader does.
        super.refreshView();
        layout.list.filterPanel.refresh();
    }

    @Override
    protected final List<Service> loadServices() {
        // Services come from the detailed list's filter, which the list keeps in step. The super
        // constructor builds the first menu before layout is set: then the copy it was given serves.
        return (layout != null ? layout.list.state.filter : filter).services;
    }
}
