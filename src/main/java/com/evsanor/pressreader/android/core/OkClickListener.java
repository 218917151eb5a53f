/*
 * OK button handler for the error alert that dismisses it unless the task's activity is finishing;
 * it keeps no handled flag, so each click acts.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener
{
	final ErrorDialogRunnable dialogRunnable;

	OkClickListener(ErrorDialogRunnable dialogRunnable)
	{
		this.dialogRunnable = dialogRunnable;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (!dialogRunnable.task.activity.isFinishing())
			dialog.dismiss();
	}
}
