/*
 * Ends the catalog chain started by CatalogManager.update(): it clears the update flags, then
 * either finishes a pending cache clear or records the update time and language and tells each
 * listener the catalog changed.
 */
package com.evsanor.pressreader.android.core.catalog;

import com.evsanor.pressreader.android.PressReaderApplication;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;

import rx.Subscriber;

final class CatalogUpdateSubscriber extends Subscriber<List<Publication>> {
    final CatalogManager manager;

    CatalogUpdateSubscriber(CatalogManager catalogManager) {
        manager = catalogManager;
    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable e) {
        e.printStackTrace();

        // Clearing both flags lets the retry, or any later call, start a new update or items load.
        manager.scheduleRetry();
        manager.updating = false;
        manager.itemsLoading = false;
    }

    @Override
    public final void onNext(List<Publication> list) {
        // Cleared before the cancel check, because clearCache deletes data only while updating is
        // false.
        manager.updating = false;


        if (manager.cancelRequested) {
            manager.clearCache();
        } else {
            // Reset so the next isCatalogLoaded call reads the database again.
            manager.catalogLoaded = null;
            String currentLocale = Locale.getDefault().getISO3Language();
            // The stored date makes checkUpdateDates treat the catalog as fresh for the service's
            // window, and the stored language keeps its language check from forcing a refresh.
            PressReaderApplication.instance.getSettings().getPreferences().edit()
                    .putLong("CatalogUpdateDate_" + manager.service.id, new Date().getTime())
                    .putString("ITEMS_UPDATE_DATE_LANGUAGE_" + manager.service.id, currentLocale)
                    .apply();

            WeakHashMap<CatalogManager.CatalogListener, CatalogManager.CatalogListener> list2;
            synchronized (manager.listeners) {
                // Copied under the lock so the callbacks run outside it.
                list2 = new WeakHashMap<>(manager.listeners);
            }
            for (CatalogManager.CatalogListener l : list2.values()) {
                try {
                    l.onCatalogUpdated(manager);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
