/*
 * Dialog button handler that dismisses the dialog and then cancels the task. It acts only while
 * the task's activity is open and at most once per shared handled flag.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class DismissRetryClickListener implements DialogInterface.OnClickListener
{
	final ServiceAuthTask task;
	final ValueHolder<Boolean> handled;

	DismissRetryClickListener(ServiceAuthTask task, ValueHolder<Boolean> handled)
	{
		this.task = task;
		this.handled = handled;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (!task.activity.isFinishing() && !handled.value)
		{
			handled.value = true;
			dialog.dismiss();
			task.cancel();
		}
	}
}
