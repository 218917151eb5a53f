/*
 * Ad download callback that schedules a redraw of a NewspaperItemView when the download finishes;
 * postInvalidate also works when called off the UI thread.
 */
package com.evsanor.pressreader.android.localstore;

import com.evsanor.pressreader.android.core.downloading.AdDownloader;

final class DownloadRefreshListener implements AdDownloader.AdCallback {

	final NewspaperItemView view;
	
	DownloadRefreshListener(final NewspaperItemView view) {
		this.view = view;
	}
	
	@Override
	public final void onFinished() {
		view.postInvalidate();
	}
}
