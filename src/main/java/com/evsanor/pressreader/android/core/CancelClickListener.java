/*
 * Dialog button handler that cancels the dialog and then the SocialAuthTask's owning task. It acts
 * only while the activity is open and only on the first click among buttons sharing the handled
 * flag.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
	final SocialAuthTask socialAuthTask;
	final ValueHolder<Boolean> handled;

	CancelClickListener(SocialAuthTask socialAuthTask, ValueHolder<Boolean> handled)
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
			dialog.cancel();
			socialAuthTask.task.cancel();
		}
	}
}
