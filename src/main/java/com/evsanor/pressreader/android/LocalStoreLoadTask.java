/*
 * Loads the local store's services and recent publications in the background, then updates the UI.
 * doInBackground polls the service manager, works out hotzone or trial access, checks the saved
 * filter states and queries recent newspapers, storing what it finds in the fields below.
 * onPostExecute reads those fields on the main thread: it feeds the catalog model, rebuilds the
 * view flipper, starts a reload and subscription sync, and switches the empty hint and progress
 * bar. The result is true only when stored newspapers exist for the found services.
 */
package com.evsanor.pressreader.android;

import android.os.AsyncTask;
import android.view.View;

import com.evsanor.pressreader.android.core.AccessInfo;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperDao;
import com.evsanor.pressreader.android.core.hotzone.HotzoneController;
import com.evsanor.pressreader.android.localstore.DownloadedIssues;
import com.evsanor.pressreader.android.localstore.FilterState;
import com.evsanor.pressreader.android.localstore.LocalStoreDetailedList;
import com.evsanor.pressreader.android.localstore.LocalStoreMain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class LocalStoreLoadTask extends AsyncTask {

    /**
     * Services from the last poll. It stays empty if none arrived, which onPostExecute treats as a
     * connection error when the repository still counts services.
     */
    private List<Service> services = new ArrayList<Service>();
    /**
     * Recent publications limited to the found services; empty if the load stopped before that
     * query ran.
     */
    private List<Publication> recentPublications = new ArrayList<Publication>();
    /**
     * Set when no stored newspapers exist but some service's catalog is still loading items. It
     * selects the loading hint and a visible progress bar.
     */
    private boolean hasActiveCatalog;
    /**
     * True when the hotzone is Active or any service has trial subscription status; it becomes the
     * catalog model's unlimitedMode.
     */
    private boolean hasActiveServices;
    /**
     * Starts true and is cleared in the background when a saved filter state matches no
     * newspapers; only then does onPostExecute call removeEmptyFilters.
     */
    private boolean noRecentPublications = true;
    final LocalStore localStore;

    LocalStoreLoadTask(LocalStore store) {
        localStore = store;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadServices();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean hasResults = (Boolean)result;
        boolean shouldRemoveViews = false;
        // This runs before the cancelled/finishing check, so empty filters are pruned even when
        // the rest of the update is skipped.
        if (!noRecentPublications) {
            localStore.removeEmptyFilters();
        }
        if (!isCancelled() && !localStore.isFinishing()) {
            // The model's description is taken before and compared after the issues, services and
            // mode are set, to tell whether the shown result changed.
            String prevFilterDescription = localStore.catalogModel.describe();
            localStore.catalogModel.setIssues(recentPublications);
            DownloadedIssues downloadedIssues = localStore.catalogModel;
            List<Service> list = services;
            boolean hasActive = hasActiveServices;
            downloadedIssues.services = list;
            downloadedIssues.unlimitedMode = hasActive;
            boolean filterChanged = !prevFilterDescription.equals(localStore.catalogModel.describe());
            if (filterChanged) {
                localStore.onServicesChanged();
            }
            if (!localStore.catalogModel.getServices().isEmpty()) {
                // Rebuild the flipper when the hub view is out of place or a detailed list is active
                boolean isViewFlipperChild = false;
                // A LocalStoreMain at any index other than 0, or an enabled detailed list, forces
                // every child to be removed. Example: a flipper whose first child is an enabled
                // LocalStoreDetailedList stops the scan at index 0 and is rebuilt.
                for (int i = 0; i < localStore.viewFlipper.getChildCount(); i++) {
                    if (localStore.viewFlipper.getChildAt(i) instanceof LocalStoreMain && i != 0) {
                        isViewFlipperChild = true;
                    }
                    if (localStore.viewFlipper.getChildAt(i) instanceof LocalStoreDetailedList && ((LocalStoreDetailedList)localStore.viewFlipper.getChildAt(i)).getState().enabled) {
                        shouldRemoveViews = true;
                        break;
                    }
                }
                if (isViewFlipperChild) {
                    shouldRemoveViews = true;
                }
                if (shouldRemoveViews) {
                    // Removing from index 0 until none are left lets the hub be put back at the
                    // front below.
                    while (localStore.viewFlipper.getChildCount() > 0) {
                        localStore.viewFlipper.removeViewAt(0);
                    }
                }
                if (!localStore.catalogModel.getServices().isEmpty()) {
                    // The hub is added at index 0 unless the intent extras set skip_hub_page, and
                    // only when the front child is not already a LocalStoreMain; with no extras at
                    // all, it is added.
                    if ((localStore.getIntent().getExtras() != null ? !localStore.getIntent().getExtras().getBoolean("skip_hub_page", false) : true) && (localStore.viewFlipper.getChildCount() == 0 || !(localStore.viewFlipper.getChildAt(0) instanceof LocalStoreMain))) {
                        localStore.mainView = localStore.createMainView();
                        localStore.viewFlipper.addView(localStore.mainView, 0);
                    }
                    if (filterChanged || !localStore.restoring) {
                        // The reload below is no fresh start: without a change it doesn't reload again.
                        localStore.restoring = true;
                        localStore.reloadData();
                        // Every reload here is paired with a server subscription sync submitted to
                        // the task executor under this name.
                        PressReaderApplication.instance.getTaskExecutor().submit(new LocalStoreReloadTask(this, "Subscription.loadSubscriptionsFromServer"));
                    }
                }
                localStore.refreshTopView();
            }
            // syncViews runs only when the shown result changed, stored newspapers exist and
            // services remain.
            if (filterChanged && hasResults && !localStore.catalogModel.getServices().isEmpty()) {
                localStore.syncViews();
            }
            if (hasResults) {
                localStore.setEmptyVisibility(View.GONE);
                localStore.loadFromIntent();
            } else {
                localStore.setEmptyVisibility(View.VISIBLE);
                // With nothing stored, a still-loading catalog shows the loading hint with the bar
                // visible; otherwise the nothing-found hint shows with the bar INVISIBLE.
                int id = hasActiveCatalog ? R.string.loading_publications : R.string.local_store_nothing_found;
                localStore.emptyHintView.setText(id);
                localStore.progressBar.setVisibility(!hasActiveCatalog ? View.INVISIBLE : View.VISIBLE);
                // No services after polling while the repository still counts some is shown as a
                // connection error, and the bar is removed from layout entirely.
                if (services.isEmpty() && ServiceRepository.getServiceCount() > 0) {
                    localStore.emptyHintView.setText(R.string.error_connection);
                    localStore.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    private Boolean loadServices() {
        Boolean loadSuccessful = false;
        // Polls up to 100 times, 100 ms apart (about 10 s in all), until getServices returns a
        // non-empty list.
        for (int sleepTimeout = 0; sleepTimeout < 10000L; sleepTimeout += 100) {
            // Going offline at any poll opens the offline library and ends the load with false.
            if (!NetworkMonitor.isConnected()) {
                localStore.openOfflineLibrary();
                return false;
            }
            services = PressReaderApplication.instance.getServiceManager().getServices(true, false);
            if (!services.isEmpty()) {
                break;
            }
            try {
                // An interrupted sleep is printed and polling continues.
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Cancellation or a finishing activity between polls ends the load with false.
            if (isCancelled() || localStore.isFinishing()) {
                return loadSuccessful;
            }
        }
        if (services.isEmpty()) {
            return loadSuccessful;
        }
        // An Active hotzone makes the store unlimited for all services; otherwise the first
        // service with a trial status sets the flag, and a null status is skipped.
        if (!HotzoneController.HotzoneStatus.Active.equals(PressReaderApplication.instance.getHotzoneController().status)) {
            for (Service service : services) {
                AccessInfo subscriptionStatus = ServiceApi.getSubscriptionStatus(service);
                if (subscriptionStatus != null && subscriptionStatus.trial) {
                    hasActiveServices = true;
                    break;
                }
            }
        } else {
            hasActiveServices = true;
        }
        // Stops at the first saved filter state, in iteration order, that matches no newspapers.
        Iterator<FilterState> it = LocalStore.savedState.states.iterator();
        while (it.hasNext()) {
            FilterState state = it.next();
            PressReaderApplication.instance.getNewspaperDao();
            if (NewspaperDao.countFiltered(state.filter) == 0) {
                noRecentPublications = loadSuccessful;
                break;
            }
        }
        if (isCancelled()) {
            return loadSuccessful;
        }
        // The recent query uses a Recently filter over the found services, with cids cid and
        // date_latest.
        NewspaperFilter filter = new NewspaperFilter();
        filter.filterType = NewspaperFilter.FilterType.Recently;
        filter.services = services;
        filter.cids = new String[] { "cid", "date_latest" };
        recentPublications = PressReaderApplication.instance.getNewspaperDao().getNewspapers(filter);
        PressReaderApplication.instance.getNewspaperDao();
        // Any stored newspaper for these services makes the load succeed, and this is the only
        // path that returns true.
        if (NewspaperDao.countServices(services) > 0) {
            return true;
        }
        // No stored newspapers: if any service's catalog is still loading items, the empty hint
        // switches to the loading message. The result is false either way.
        for (Service service : services) {
            if (isCancelled()) {
                return loadSuccessful;
            }
            CatalogManager catalogManager = CatalogManager.get(service);
            if (catalogManager != null && catalogManager.itemsLoading) {
                hasActiveCatalog = true;
                return loadSuccessful;
            }
        }
        return loadSuccessful;
    }
}
