/*
 * Posted by scheduleRetry to run one minute later; it calls refresh, which reschedules again if
 * still offline.
 */
package com.evsanor.pressreader.android.se.bundles;

final class RefreshRunnable implements Runnable {

	final BundleCache cache;
	
	RefreshRunnable(BundleCache cache) {
		this.cache = cache;
	}

	@Override
	public final void run() {
		this.cache.refresh();
	}
}
