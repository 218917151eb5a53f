/*
 * Item handler for the services update that openNextScreen subscribes to. It ignores every item it
 * receives.
 */
package com.evsanor.pressreader.android;

import rx.functions.Action1;

final class NoOpErrorAction implements Action1 {
	final SplashActivity activity;

	NoOpErrorAction(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void call(Object o) {
	}
}
