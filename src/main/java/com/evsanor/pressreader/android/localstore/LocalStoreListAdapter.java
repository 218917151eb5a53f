/*
 * A FilterAdapter that adds only a back-reference to the LocalStoreAdapterProvider that built it;
 * the other arguments go straight to the superclass.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;

final class LocalStoreListAdapter extends FilterAdapter {
    final LocalStoreAdapterProvider provider;

    /**
     * The provider passes the store's serviceProvider as libraryDataSource.
     */
    LocalStoreListAdapter(LocalStoreAdapterProvider provider2, Context context, ImageLoaderManager bitmapCache, DownloadedIssues libraryDataSource, NewspaperFilter filter, LayoutMetrics metrics) {
        super(context, bitmapCache, libraryDataSource, filter, metrics);
        this.provider = provider2;
    }
}
