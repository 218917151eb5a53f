/*
 * Search box handling for the local store. Each new query becomes an All-type NewspaperFilter over
 * the catalog's services, with the query as title, passed to onFilterChanged. When the query is
 * cleared while the flipper holds two children and shows an unrestricted detailed list in local
 * store mode, refiltering is skipped; the store is notified and its top view is refocused 200 ms
 * later. A submit takes the same path, then hides the keyboard and drops focus.
 */
package com.evsanor.pressreader.android;

import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.localstore.LocalStoreDetailedList;

final class LocalStoreSearchListener implements SearchView.OnQueryTextListener {

    final LocalStore localStore;

    LocalStoreSearchListener(LocalStore store) {
        localStore = store;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Submit reuses the change logic, which returns true on every path, so a submit is always
        // reported as handled.
        boolean submitted = onQueryTextChange(query);
        // The keyboard is hidden only when a search view exists.
        if (localStore.searchView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)localStore.getSystemService("input_method");
            inputMethodManager.hideSoftInputFromWindow(localStore.searchView.getWindowToken(), 0);
            localStore.searchView.clearFocus();
        }
        return submitted;
    }

    @Override
    public final boolean onQueryTextChange(String query) {
        // An unchanged query is ignored, so submitting the current text does not refilter;
        // searchQuery must be non-null here.
        if (!localStore.searchQuery.equals(query)) {
            localStore.searchQuery = query;
            NewspaperFilter searchFilter = new NewspaperFilter(NewspaperFilter.FilterType.All, null);
            searchFilter.services = localStore.catalogModel.getServices();
            searchFilter.title = query;
            // Example: with two flipper children and a detailed list showing, clearing the box
            // from some text to empty takes this branch.
            if (TextUtils.isEmpty(searchFilter.title) && localStore.viewFlipper.getChildCount() == 2 && localStore.viewFlipper.getCurrentView() instanceof LocalStoreDetailedList) {
                LocalStoreDetailedList detailedList = (LocalStoreDetailedList)localStore.viewFlipper.getCurrentView();
                if (localStore.isLocalStore()) {
                    NewspaperFilter stateFilter = detailedList.getState().filter;
                    // An unrestricted detailed list is already showing everything
                    if (stateFilter.filterType.equals(NewspaperFilter.FilterType.All) && stateFilter.country == null && stateFilter.language == null && stateFilter.category == null && stateFilter.region == null) {
                        localStore.notifyChanged();
                        MainHandler.initHandler();
                        MainHandler.handler.postDelayed(new LocalStoreSearchRunnable(this), 200L);
                        return true;
                    }
                }
            }
            localStore.onFilterChanged(searchFilter);
            // Focus returns to the search box only for a non-empty query.
            if (!TextUtils.isEmpty(query)) {
                localStore.searchView.requestFocus();
            }
        }
        return true;
    }
}
