package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ServiceAuthTask.AuthParams;

/**
 * XML handler that stores the text of the servicename element as params.username.
 */
final class ServiceNameListener implements EndTextElementListener
{
	final ServiceAuthTask task;
	final AuthParams params;

	ServiceNameListener(ServiceAuthTask owner, AuthParams params)
	{
		task = owner;
		this.params = params;
	}

	@Override
	public void end(String body)
	{
		params.username = body;
	}
}
