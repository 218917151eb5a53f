/*
 * Dialog button handler that only dismisses the dialog and leaves the task running. It acts only
 * while the activity is open and at most once among the buttons sharing the handled flag.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class DismissAuthClickListener implements DialogInterface.OnClickListener
{
	final SocialAuthTask socialAuthTask;
	final ValueHolder<Boolean> handled;

	DismissAuthClickListener(SocialAuthTask socialAuthTask, ValueHolder<Boolean> handled)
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
			dialog.dismiss();
		}
	}
}
