/*
 * Runnable form of ListLayout.onAdapterLoaded for one list layout, so the call can be posted.
 */
package com.evsanor.pressreader.android.view;

final class ListLayoutUpdater implements Runnable {
	final ListLayout listLayout;
	
	ListLayoutUpdater(ListLayout listLayout) {
		this.listLayout = listLayout;
	}

	@Override
	public final void run() {
		ListLayout.onAdapterLoaded(listLayout);
	}
}
