/*
 * Parser callback that sets the shared AuthParams.remember to true only when the element's text is
 * exactly "1"; any other text, including empty, sets false.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ServiceAuthTask.AuthParams;

final class AuthorizedFlagListener implements EndTextElementListener
{
	final ServiceAuthTask task;
	final AuthParams params;

	AuthorizedFlagListener(ServiceAuthTask owner, AuthParams params)
	{
		task = owner;
		this.params = params;
	}

	@Override
	public void end(String body)
	{
		params.remember = "1".equals(body);
	}
}
