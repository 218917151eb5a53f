/*
 * When run, points the held NewspaperView.SignalRProxy at about:blank through its loadUrl method.
 */
package com.evsanor.pressreader.android;

final class BlankPageRunnable implements Runnable {

	final NewspaperView.SignalRProxy proxy;

	BlankPageRunnable(final NewspaperView.SignalRProxy proxy) {
		this.proxy = proxy;
	}

	@Override
	public final void run() {
		proxy.loadUrl("about:blank");
	}
}
