/*
 * Zip step for services without a custom url: it pairs the catalog list with the loadItems result,
 * applies any latest items, and returns the catalog list for CatalogUpdateSubscriber.
 */
package com.evsanor.pressreader.android.core.catalog;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperDao;

import java.util.Date;
import java.util.List;

import rx.functions.Func2;

final class MergeItemsSelector implements Func2<List<Publication>, List<Publication>, List<Publication>> {

    final CatalogManager manager;

    MergeItemsSelector(CatalogManager catalogManager) {
        manager = catalogManager;
    }

    @Override
    public final List<Publication> call(List<Publication> items, List<Publication> latestItems) {
        // Cleared even when loadItems returned empty because another load held the flag.
        manager.itemsLoading = false;
        if(!latestItems.isEmpty()) {
            PressReaderApplication.instance.getSettings().getPreferences().edit().putLong("ItemsUpdateDate_" + manager.service.id, new Date().getTime()).apply();
            PressReaderApplication.instance.getNewspaperDao();
            NewspaperDao.updateIssueDates(manager.service.id, latestItems);
            manager.notifyListeners(latestItems, true);
        }
        return items;
    }
}
