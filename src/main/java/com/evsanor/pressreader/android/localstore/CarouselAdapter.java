/*
 * Carousel adapter that FilteredAdapterFactory builds for publication filters when the list is a
 * carousel. While a library group is bound it stops the current carousel's auto scroll, and turns
 * it back on only for paused or downloaded issues. It reports an issue as in the cloud by asking
 * the local store's service provider about the publication's cid and issue date.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.graphics.Rect;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.mylibrary.LibraryItem;
import com.evsanor.pressreader.android.view.CarouselView;

import java.util.List;

final class CarouselAdapter extends CarouselAdapter2 {
    /**
     * Factory that built this adapter; it gives the adapter the layout's current list and the
     * local store.
     */
    final FilteredAdapterFactory parent;

    CarouselAdapter(FilteredAdapterFactory filteredAdapterFactory, Context context, Rect rect, LayoutMetrics layoutMetrics, ImageLoaderManager imageLoaderManager, NewspaperFilter newspaperFilter, List list, LocalStoreNewspaperAdapter.DisplayOptions displayOptions, DownloadedIssues downloadedIssues) {
        super(context, rect, layoutMetrics, imageLoaderManager, newspaperFilter, list, displayOptions, downloadedIssues);
        this.parent = filteredAdapterFactory;
    }

    @Override
    protected final void bindLibraryGroup(LibraryItem libraryItem, Publication publication) {
        CarouselView carouselView = (CarouselView) this.parent.layout.getCurrentList();
        // Auto scroll is switched off before super binds the group, so the carousel cannot move
        // during the rebind.
        carouselView.setAutoScrollEnabled(false);
        super.bindLibraryGroup(libraryItem, publication);
        // resume auto scrolling once the issue is paused or downloaded
        if (libraryItem.issue != null && (libraryItem.issue.isPaused() || libraryItem.issue.isDownloaded())) {
            carouselView.setAutoScrollEnabled(true);
            // Auto scroll is scheduled again with the value 10000.
            carouselView.scheduleAutoScroll(10000L);
        }
    }

    @Override
    protected final boolean isInCloud(Publication publication) {
        // True only when the service provider holds this cid and issue date together.
        return this.parent.localStore.serviceProvider.containsIssue(publication.cid, publication.issueDate);
    }
}
