/*
 * Retry button handler that calls subscribe again with the same user ID, password and provider, at
 * most once per shared flag and only while the activity is open. Unlike the other buttons, it does
 * not close the dialog itself.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener
{
	final SocialAuthTask socialAuthTask;
	final ValueHolder<Boolean> handled;

	RetryClickListener(SocialAuthTask socialAuthTask, ValueHolder<Boolean> handled)
	{
		this.socialAuthTask = socialAuthTask;
		this.handled = handled;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (!socialAuthTask.task.activity.isFinishing() && !handled.value)
		{
			handled.value = true;
			socialAuthTask.task.subscribe(socialAuthTask.userId, socialAuthTask.password, socialAuthTask.provider);
		}
	}
}
