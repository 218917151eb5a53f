/*
 * Retry button handler that dismisses the dialog and starts a fresh service-info fetch for the
 * task. It acts only while the activity is open and at most once per shared handled flag.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class RetryFetchClickListener implements DialogInterface.OnClickListener
{
	final ServiceAuthTask task;
	final ValueHolder<Boolean> handled;

	RetryFetchClickListener(ServiceAuthTask task, ValueHolder<Boolean> handled)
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
			ServiceAuthTask.startServiceInfoTask(task);
		}
	}
}
