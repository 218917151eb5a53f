/*
 * Newspaper adapter for the load task's detailed list. It checks cloud status through the list's
 * serviceSource and sizes content from the layout metrics. Padding depends on the view mode, and
 * labels are always shown.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

import java.util.List;

final class StoreGridAdapter extends LocalStoreNewspaperAdapter {
    final LoadTask owner;

    StoreGridAdapter(LoadTask loadTask, Context context, LayoutMetrics metrics, ImageLoaderManager imageLoaderManager, NewspaperFilter filter, List list, DisplayOptions options, NewspapersBaseAdapter.ViewMode mode, DownloadedIssues downloadedIssues) {
        super(context, metrics, imageLoaderManager, filter, list, options, mode, downloadedIssues);
        owner = loadTask;
    }

    @Override
    protected final boolean isInCloud(Publication pub) {
        // Lookup is by publication cid and issue date.
        return owner.detailedList.serviceSource.containsIssue(pub.cid, pub.issueDate);
    }

    @Override
    public final int getContentWidth() {
        // Content width is layout height minus 22 dp; with height 300 and density 2 that is 300 -
        // 44 = 256.
        return (int) (layoutSettings.height - ScreenUtils.density * 22.0F);
    }

    @Override
    public final int getItemPadding() {
        // In Newsstand mode the left shadow inset is taken off the padding, so padding 20 and
        // shadow 6 give 14. Other modes use the list's contentInset.
        return viewMode.equals(NewspapersBaseAdapter.ViewMode.Newsstand) ? layoutSettings.padding - owner.detailedList.shadowPadding.left : owner.detailedList.contentInset;
    }

    @Override
    public final boolean shouldShowLabel() {
        return true;
    }
}
