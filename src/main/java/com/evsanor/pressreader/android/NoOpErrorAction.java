package com.evsanor.pressreader.android;

import rx.b.b;

final class NoOpErrorAction implements b {
	final SplashActivity activity;

	NoOpErrorAction(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void call(Object o) {
	}
}
