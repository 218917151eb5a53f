/*
 * Task that starts a manual catalog refresh for the services returned by the service manager. It
 * clears the resource check time, then gets a refreshing catalog manager for each service. For
 * each manager still updating, it raises a shared counter and attaches a CatalogLoadCallback.
 * Those callbacks count down, and the one that reaches zero posts the completion step.
 */
package com.evsanor.pressreader.android.localstore;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.core.resources.ResourceUpdater;

import java.util.concurrent.atomic.AtomicInteger;

final class ServiceCatalogLoader extends TaskExecutor.Task {
    final LocalStoreMain localStore;

    ServiceCatalogLoader(LocalStoreMain localStoreMain, String str) {
        super(str);
        this.localStore = localStoreMain;
    }

    @Override
    public final void run() {
        AtomicInteger atomicInteger = new AtomicInteger();
        // The next update check (ResourceUpdater.check) then refreshes the resources too.
        ResourceUpdater.saveLastCheckTime(0);
        for (Service service : PressReaderApplication.instance.getServiceManager().getServices(false, false)) {
            CatalogManager catalogManager = CatalogManager.getRefreshing(service);
            System.currentTimeMillis();
            // count catalogs still updating; the last one to finish ends the refresh
            if (catalogManager.updating) {
                // With three services of which two are updating, the counter reaches 2 and two
                // callbacks are attached.
                atomicInteger.incrementAndGet();
                catalogManager.addListener(new CatalogLoadCallback(this, atomicInteger));
            }
        }
    }
}
