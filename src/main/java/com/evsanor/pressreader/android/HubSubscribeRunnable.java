/*
 * When run, asks the proxy's page to call hub.subscribe with the stored channel and event,
 * choosing the call style by Android version.
 */
package com.evsanor.pressreader.android;

import android.os.Build;

final class HubSubscribeRunnable implements Runnable {

	final NewspaperView.SignalRProxy proxy;
	final String channel;
	final String event;

	HubSubscribeRunnable(final NewspaperView.SignalRProxy proxy, final String channel, final String event) {
		this.proxy = proxy;
		this.channel = channel;
		this.event = event;
	}

	@Override
	public final void run() {
		// Below API 19 the script goes through a javascript: URL; from 19 on it goes through
		// evaluateJavascript with no result callback.
		if (Build.VERSION.SDK_INT < 19) {
			proxy.loadUrl(String.format("javascript:hub.subscribe('%s','%s');", channel, event));
		} else {
			proxy.evaluateJavascript(String.format("hub.subscribe('%s','%s');", channel, event), null);
		}
	}
}
