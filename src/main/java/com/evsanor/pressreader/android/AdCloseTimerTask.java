/*
 * Runs on the Timer's thread when the ad's display time is over. Unless the splash activity is
 * finishing, it hands the close step to the ad's WebView.
 */
package com.evsanor.pressreader.android;

import java.util.TimerTask;

final class AdCloseTimerTask extends TimerTask {
	final AdWebViewClient webClient;

	AdCloseTimerTask(AdWebViewClient webClient) {
		this.webClient = webClient;
	}

	@Override
	public final void run() {
		if (!webClient.runnable.task.activity.isFinishing()) {
			// Posting to the WebView moves the close step onto the UI thread, where openNextScreen
			// can touch views.
			webClient.webView.post(new AdCloseRunnable(this));
		}
	}
}
