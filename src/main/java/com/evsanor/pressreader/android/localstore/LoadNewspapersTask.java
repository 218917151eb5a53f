/*
 * Reloads one list's publications off the UI thread, then updates the adapter already attached to
 * its ListLayout. doInBackground takes library items through NewspaperDao for Downloaded and
 * PurchaseAdvices filters, and uses the local store's fetchNewspapers for every other filter.
 * onPostExecute runs on the UI thread and does nothing if the task was cancelled or the activity
 * is null or finishing. Otherwise it swaps the new items into the existing adapter, and reattaches
 * or shows the layout only when the item count change calls for it.
 */
package com.evsanor.pressreader.android.localstore;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperDao;
import com.evsanor.pressreader.android.view.ListLayout;

import java.util.List;

final class LoadNewspapersTask extends AsyncTask {
    final NewspaperFilter filter;
    final ListLayout layout;
    final LocalStoreMain localStore;

    LoadNewspapersTask(LocalStoreMain localStoreMain, NewspaperFilter newspaperFilter, ListLayout listLayout) {
        this.localStore = localStoreMain;
        this.filter = newspaperFilter;
        this.layout = listLayout;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        List<Publication> fetchNewspapers;
        PressReaderApplication pressReaderApplication = PressReaderApplication.instance;
        NewspaperFilter.FilterType filterType = this.filter.filterType;
        if (filterType == NewspaperFilter.FilterType.Downloaded || filterType == NewspaperFilter.FilterType.PurchaseAdvices) {
            pressReaderApplication.getNewspaperDao();
            // Downloaded reads available items and PurchaseAdvices reads advice items, the same
            // mapping LibraryAdapter uses.
            fetchNewspapers = NewspaperDao.fromLibraryItems(filterType == NewspaperFilter.FilterType.Downloaded ? pressReaderApplication.getLibrary().getAvailableItems() : pressReaderApplication.getLibrary().getAdviceItems());
        } else {
            fetchNewspapers = this.localStore.fetchNewspapers(pressReaderApplication, this.filter);
        }
        return fetchNewspapers;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        List list = (List) obj;
        Activity activity = (Activity) this.localStore.getContext();
        if (!(isCancelled() || activity == null || activity.isFinishing())) {
            LocalStoreNewspaperAdapter adapter = (LocalStoreNewspaperAdapter) this.layout.getAdapter();
            // A layout with no adapter yet is left untouched, and the loaded list is dropped.
            if (adapter != null) {
                // Carousel adapters are given the store's current layoutBounds before the new
                // items arrive.
                if (adapter instanceof CarouselAdapter2) {
                    ((CarouselAdapter2) adapter).itemRect = this.localStore.layoutBounds;
                }
                // The count before the swap is kept so the steps below can detect a change.
                int count = adapter.getCount();
                adapter.setItems(list, Integer.valueOf(-1), this.filter.sort);
                // This branch runs when the adapter is now empty, or when the layout is visible (0
                // is View.VISIBLE) and still at its initial height.
                if (adapter.isEmpty() || (this.layout.getVisibility() == 0 && this.layout.getLayoutParams().height == this.layout.getInitHeight())) {
                    // A list going from empty to filled or back is reattached: 0 to 5 or 5 to 0
                    // reattaches, while 5 to 7 does not. A carousel reattaches on any count
                    // change.
                    if (count != adapter.getCount() && (adapter.getCount() == 0 || count == 0)) {
                        this.layout.setAdapter(adapter);
                    } else if (this.layout.getListType() == 3 && count != adapter.getCount()) {
                        this.layout.setAdapter(adapter);
                    }
                } else {
                    // In every other case the layout is shown, reattached and laid out again so it
                    // takes its new size.
                    this.layout.setVisibility(View.VISIBLE);
                    this.layout.setAdapter(adapter);
                    this.layout.requestLayout();
                }
                // The notify is sent only when the count changed, so an equal count skips this
                // step.
                if (count != adapter.getCount()) {
                    adapter.notifyDataSetChanged();
                }
                if (this.layout.getListType() == 3) {
                    // Carousel lists also show the store's tooltip, with the argument 1000.
                    this.localStore.tooltip.show(1000L);
                }
            }
        }
    }
}
