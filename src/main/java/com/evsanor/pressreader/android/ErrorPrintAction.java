/*
 * Error handler for the services update that openNextScreen subscribes to. It prints the
 * throwable's stack trace.
 */
package com.evsanor.pressreader.android;

import rx.functions.Action1;

final class ErrorPrintAction implements Action1 {
	final SplashActivity activity;

	ErrorPrintAction(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void call(Object o) {
		((Throwable)o).printStackTrace();
	}
}
