/*
 * Rebuilds the filter menu on a pool thread, then installs the new groups on the main thread.
 */
package com.evsanor.pressreader.android.localstore;

import android.os.AsyncTask;

final class MenuBuildTask extends AsyncTask<Void, Void, FilterMenuAdapter.GroupList> {
	
	final FilterMenuAdapter adapter;
	
	MenuBuildTask(FilterMenuAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	protected final FilterMenuAdapter.GroupList doInBackground(Void... params) {
		return this.adapter.buildMenu();
	}
	
	@Override
	protected final void onPostExecute(FilterMenuAdapter.GroupList result) {
		// A cancelled build has been replaced by a newer one, so its result is dropped rather than
		// overwriting fresher groups.
		if (!isCancelled()) {
			adapter.groups = result;
			adapter.refreshView();
		}
	}
}
