/*
 * Runs the filter query in the background and hands the new items to the list on the main thread,
 * but only while the list can still use them.
 */
package com.evsanor.pressreader.android.localstore;

import android.app.Activity;
import android.os.AsyncTask;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import java.util.List;

/**
 * Queries the detailed list's publications again for its filter (after a filter change, or a
 * catalog update that needs a new order) and shows them in the current adapter.
 */
final class FilterTask extends AsyncTask<Void, Void, Object> {
    final LocalStoreDetailedList list;
    final NewspaperFilter filter;

    FilterTask(LocalStoreDetailedList list, NewspaperFilter filter) {
        this.list = list;
        this.filter = filter;
    }

    @Override
    protected final Object doInBackground(Void... params) {
        // A cancel before the work starts yields null, which onPostExecute ignores.
        return isCancelled() ? null : LocalStoreDetailedList.createLoadState(filter).items;
    }

    @Override
    protected final void onPostExecute(Object items) {
        // Without an adapter the running load brings the items itself.
        if (items != null && !list.detached && !((Activity) list.getContext()).isFinishing() && list.getAdapter() != null) {
            LocalStoreDetailedList.applyLoadedItems(list, (List) items, filter);
        }
    }
}
