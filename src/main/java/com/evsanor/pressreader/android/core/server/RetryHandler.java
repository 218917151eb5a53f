package com.evsanor.pressreader.android.core.server;

import java.util.concurrent.TimeUnit;

final class RetryHandler implements rx.b.e {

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
			? rx.b_2.a(owner.retryDelayMillis, TimeUnit.MILLISECONDS)
			: rx.b_2.b(throwable);
	}
}
