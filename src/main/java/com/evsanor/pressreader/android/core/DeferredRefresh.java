/*
 * Runnable that calls notifyCallback(false) on the owner of its CheckServicesTask when it is run.
 */
package com.evsanor.pressreader.android.core;

final class DeferredRefresh implements Runnable {
	final CheckServicesTask owner;

	DeferredRefresh(CheckServicesTask owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.owner.notifyCallback(false);
	}
}
