/*
 * Implements the order-flow cancel callback by calling cancel() on the object three owner links
 * above the ShowLoginRunnable it holds.
 */
package com.evsanor.pressreader.android.core;

final class AuthCallback implements OrderFlow.CancelCallback {
	final ShowLoginRunnable owner;

	AuthCallback(ShowLoginRunnable owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel() {
		owner.owner.owner.cancel();
	}
}
