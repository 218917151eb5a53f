package com.evsanor.pressreader.android;

import rx.b.b;

final class ErrorPrintAction implements b {
	final SplashActivity activity;

	ErrorPrintAction(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void call(Object o) {
		((Throwable)o).printStackTrace();
	}
}
