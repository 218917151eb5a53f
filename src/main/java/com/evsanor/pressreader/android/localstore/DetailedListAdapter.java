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
    protected final void onCancelled() {
        // Refreshes the panel after a cancel, the same as the layout loader does.
        super.onCancelled();
        layout.list.filterPanel.refresh();
    }

    @Override
    protected final List<Service> getServices() {
        // Services come from a field shared by all instances, not from this adapter.
        return DelegatingClickListener.services;
    }
}
