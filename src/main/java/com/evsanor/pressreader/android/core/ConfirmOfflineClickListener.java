package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.PressReaderApplication;

/**
 * Internal-memory prompt handler: turns the use of internal memory on, then reports
 * callbackFlag to the task, at most once.
 */
final class ConfirmOfflineClickListener implements DialogInterface.OnClickListener
{
	final ServiceAuthTask task;
	final ValueHolder<Boolean> handled;
	final boolean callbackFlag;

	ConfirmOfflineClickListener(ServiceAuthTask task, ValueHolder<Boolean> handled, boolean callbackFlag)
	{
		this.task = task;
		this.handled = handled;
		this.callbackFlag = callbackFlag;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (!task.activity.isFinishing() && !handled.value)
		{
			handled.value = true;
			dialog.cancel();
			PressReaderApplication.instance.getSettings().setUseInternalMemory(true);
			task.notifyCallback(callbackFlag);
		}
	}
}
