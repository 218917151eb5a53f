/*
 * Rebuilds a FilterAdapter's menu items on a background thread, then hands the new list to the
 * adapter on the main thread and notifies observers.
 */
package com.evsanor.pressreader.android.localstore;

import android.os.AsyncTask;

import java.util.List;

final class BuildItemsTask extends AsyncTask<Void, Void, List<FilterMenuAdapter.MenuItem2>> {

	final FilterAdapter adapter;
	
	BuildItemsTask(final FilterAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	protected final List<FilterMenuAdapter.MenuItem2> doInBackground(Void... params) {
		return adapter.buildItems();
	}

	@Override
	protected final void onPostExecute(List<FilterMenuAdapter.MenuItem2> result) {
		// A cancelled task has been replaced by a newer one in notifyDataSetChanged, so its stale
		// list must not overwrite the adapter's items.
		if (!isCancelled()) {
			adapter.items = result;
			adapter.dispatchDataChanged();
		}
	}
}
