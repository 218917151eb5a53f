/*
 * Zip step for custom url services. It clears itemsLoading, and when the latest items are not
 * empty it records the items date, updates the stored issue dates and notifies listeners. It
 * returns the catalog list unchanged for CatalogUpdateSubscriber.
 */
package com.evsanor.pressreader.android.core.catalog;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperDao;

import java.util.Date;
import java.util.List;

import rx.functions.Func2;

final class MergeIssuesSelector implements Func2<List<Publication>, List<Publication>, List<Publication>> {
    final MergeIssuesFunc parent;

    MergeIssuesSelector(MergeIssuesFunc mergeIssuesFunc) {
        parent = mergeIssuesFunc;
    }

    @Override
    public final List<Publication> call(List<Publication> items, List<Publication> latestItems) {
        parent.manager.itemsLoading = false;
        // An empty list stores nothing and leaves the items date as it was.
        if (!latestItems.isEmpty()) {
            PressReaderApplication.instance.getSettings().getPreferences().edit().putLong("ItemsUpdateDate_" + parent.manager.service.id, new Date().getTime()).apply();
            PressReaderApplication.instance.getNewspaperDao();
            NewspaperDao.updateIssueDates(parent.manager.service.id, latestItems);
            parent.manager.notifyListeners(latestItems, true);
        }
        return items;
    }
}
