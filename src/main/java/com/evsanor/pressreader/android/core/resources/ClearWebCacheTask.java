/*
 * Runnable that creates a throwaway WebView on the application context and clears its cache, disk
 * files included; the stored resource is never read.
 */
package com.evsanor.pressreader.android.core.resources;

import android.webkit.WebView;

import com.evsanor.pressreader.android.PressReaderApplication;

final class ClearWebCacheTask implements Runnable {
	final OfflineResource resource;

	ClearWebCacheTask(OfflineResource resource) {
		this.resource = resource;
	}

	@Override
	public final void run() {
		WebView webView = new WebView(PressReaderApplication.instance);
		webView.clearCache(true);
	}
}
