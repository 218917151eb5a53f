/*
 * Turns an observable of errors into one of RetryHandler results, each either a 2000 ms timer or
 * the final error. The count lives on this instance, so every error passing through it adds to one
 * total.
 */
package com.evsanor.pressreader.android.core.server;

public final class RetryPolicy implements rx.functions.Func1 {
	final int maxRetries;
	final int retryDelayMillis;
	int retryCount;

	/**
	 * {@link #retryCount} starts at 0 and is incremented by {@link RetryHandler}
	 * before it is compared with {@link #maxRetries}, so at most
	 * (maxRetries - 1) retries happen.
	 */
	public RetryPolicy() {
		maxRetries = 5;
		retryDelayMillis = 2000;
		retryCount = 0;
	}

	@Override
	public final Object call
		(Object observable)
	{
		return ((rx.Observable) observable).flatMap(new RetryHandler(this));
	}
}
