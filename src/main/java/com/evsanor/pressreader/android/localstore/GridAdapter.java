/*
 * Single-column newspaper adapter that the factory uses for lists that are not carousels. Like
 * CarouselAdapter, it asks the local store's service provider about the publication's cid and
 * issue date to decide whether it is in the cloud. Its item padding comes from the layout padding
 * and the issue shadow.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

import java.util.List;

final class GridAdapter extends LocalStoreNewspaperAdapter {
    final FilteredAdapterFactory parent;

    GridAdapter(FilteredAdapterFactory filteredAdapterFactory, Context context, LayoutMetrics layoutMetrics, ImageLoaderManager imageLoaderManager, NewspaperFilter newspaperFilter, List list, LocalStoreNewspaperAdapter.DisplayOptions displayOptions, NewspapersBaseAdapter.ViewMode viewMode, DownloadedIssues downloadedIssues) {
        super(context, layoutMetrics, imageLoaderManager, newspaperFilter, list, displayOptions, viewMode, downloadedIssues);
        this.parent = filteredAdapterFactory;
    }

    @Override
    protected final boolean isInCloud(Publication publication) {
        return this.parent.localStore.serviceProvider.containsIssue(publication.cid, publication.issueDate);
    }

    @Override
    public final int getColumnCount() {
        return 1;
    }

    @Override
    public final int getItemPadding() {
        // Phones in GridHorizontal, the only mode the factory passes, get 0. In every other case
        // the value is padding minus the shadow's left inset, never below 0: 12 - 4 gives 8.
        if (!ScreenUtils.isTablet() && this.viewMode.equals(NewspapersBaseAdapter.ViewMode.GridHorizontal)) {
            return 0;
        }
        return Math.max(0, this.layoutSettings.padding - this.parent.localStore.issueShadow.left);
    }

    @Override
    public final boolean isFastScrollEnabled() {
        return true;
    }
}
