/*
 * Back on the UI thread after the ad fetch. With no ad, it moves straight to the next screen. With
 * an ad, it replaces the splash layout with a WebView showing the ad URL, and AdWebViewClient then
 * handles links and the close timer.
 */
package com.evsanor.pressreader.android;

import android.webkit.WebView;

final class AdShowRunnable implements Runnable {
	final AdLoadTask task;

	AdShowRunnable(AdLoadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		if (task.activity.adItem == null) {
			task.activity.adPending = false;
			task.activity.openNextScreen();
		} else {
			WebView view = new WebView(task.activity);
			view.loadUrl(task.activity.adItem.url);
			view.setWebViewClient(new AdWebViewClient(this, view));

			// From here adPending stays true until AdCloseRunnable clears it.
			task.activity.setContentView(view);
		}
	}
}
