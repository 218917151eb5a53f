/*
 * Runs BundleCache.loadBundles on a pool thread and applies its outcome on the main thread. A
 * deferred invalidate wins, a failure schedules a retry, and a success stores the update time,
 * resets the empty flag and notifies the listener.
 */
package com.evsanor.pressreader.android.se.bundles;

import android.os.AsyncTask;

import com.evsanor.pressreader.android.PressReaderApplication;

import java.util.Date;

final class BundleCacheUpdateTask extends AsyncTask {
	final BundleCache cache;
	
	BundleCacheUpdateTask(BundleCache cache) {
		this.cache = cache;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return this.cache.loadBundles();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		Boolean success = (Boolean)result;
		// Cleared before invalidate so that call does the delete instead of deferring again.
		this.cache.updating = false;
		if (this.cache.pendingInvalidate) {
			this.cache.invalidate();
		} else if (!success.booleanValue()) {
			this.cache.scheduleRetry();
		} else {
			PressReaderApplication.instance.getSettings().getPreferences().edit().putLong(this.cache.getPreferenceKey(), new Date().getTime()).commit();
			this.cache.empty = null;
			if (this.cache.listener != null) {
				this.cache.listener.onBundlesUpdated();
			}
		}
	}
}
