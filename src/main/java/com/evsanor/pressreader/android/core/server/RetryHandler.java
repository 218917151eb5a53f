/*
 * For each error, raises the owning policy's count and returns a delay timer that triggers a
 * retry, or the error itself once the count reaches maxRetries.
 */
package com.evsanor.pressreader.android.core.server;

import java.util.concurrent.TimeUnit;

final class RetryHandler implements rx.functions.Func1 {

	final RetryPolicy owner;

	RetryHandler (RetryPolicy owner) {
		this.owner = owner;
	}

	@Override
	public final Object call
		(Object error)
	{
		Throwable throwable = (Throwable) error;
		return ++owner.retryCount < owner.maxRetries
			? rx.Observable.timer(owner.retryDelayMillis, TimeUnit.MILLISECONDS)
			: rx.Observable.error(throwable);
	}
}
