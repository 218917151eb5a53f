/*
 * Last step of the splash ad: on the UI thread, it clears the pending flag and moves the splash
 * activity to its next screen.
 */
package com.evsanor.pressreader.android;

final class AdCloseRunnable implements Runnable {
	final AdCloseTimerTask timerTask;

	AdCloseRunnable(AdCloseTimerTask timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public final void run() {
		// adPending is cleared first, so a later showSplashAd call may start again.
		timerTask.webClient.runnable.task.activity.adPending = false;
		timerTask.webClient.runnable.task.activity.openNextScreen();
	}
}
