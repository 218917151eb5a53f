/*
 * Receives the items-only reload started by checkUpdateDates. It clears itemsLoading, and for a
 * non-empty list it records the items date, writes the issue dates and notifies listeners with
 * forceUpdate true.
 */
package com.evsanor.pressreader.android.core.catalog;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperDao;

import java.util.Date;
import java.util.List;

import rx.Subscriber;

final class ItemsSubscriber extends Subscriber<List<Publication>> {
    final CatalogManager manager;

    ItemsSubscriber(CatalogManager catalogManager) {
        manager = catalogManager;
    }

    @Override
    public final void onCompleted() {
        unsubscribe();
    }

    @Override
    public final void onError(Throwable e) {
        e.printStackTrace();
        // Clearing the flag lets the next loadItems start a new load.
        manager.itemsLoading = false;
    }

    @Override
    public final void onNext(List<Publication> items) {
        manager.itemsLoading = false;
        // An empty list leaves the items date unchanged, so the next checkUpdateDates call tries
        // again.
        if (!items.isEmpty()) {
            PressReaderApplication.instance.getSettings().getPreferences().edit().putLong("ItemsUpdateDate_" + manager.service.id, new Date().getTime()).apply();
            PressReaderApplication.instance.getNewspaperDao();
            NewspaperDao.updateIssueDates(manager.service.id, items);
            manager.notifyListeners(items, true);
        }
    }
}
