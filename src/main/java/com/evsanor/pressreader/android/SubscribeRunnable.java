/*
 * When run, passes the stored channel and event to callPending on the NewspaperView.SignalRProxy
 * it was built with.
 */
package com.evsanor.pressreader.android;

final class SubscribeRunnable implements Runnable {

	final NewspaperView.SignalRProxy proxy;
	final String channel;
	final String event;

	SubscribeRunnable(final NewspaperView.SignalRProxy proxy, final String channel, final String event) {
		this.proxy = proxy;
		this.channel = channel;
		this.event = event;
	}

	@Override
	public final void run() {
		proxy.callPending(channel, event);
	}
}
