/*
 * Called when the dialog is cancelled: it dismisses the dialog and cancels the task. It acts only
 * while the activity is open and at most once per shared handled flag.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnCancelListener
{
	final ServiceAuthTask task;
	final ValueHolder<Boolean> handled;

	CancelDialogListener(ServiceAuthTask task, ValueHolder<Boolean> handled)
	{
		this.task = task;
		this.handled = handled;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		if (!task.activity.isFinishing() && !handled.value)
		{
			handled.value = true;
			dialog.dismiss();
			task.cancel();
		}
	}
}
