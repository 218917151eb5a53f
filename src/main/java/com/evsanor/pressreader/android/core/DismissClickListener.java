/*
 * Dialog button handler that only dismisses the dialog, with no effect on the task. It acts while
 * the AuthorizeTask owner's activity is open and at most once per shared flag.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
	final AuthorizeTask task;
	final ValueHolder<Boolean> handled;

	DismissClickListener(AuthorizeTask task, ValueHolder<Boolean> handled)
	{
		this.task = task;
		this.handled = handled;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (!task.owner.activity.isFinishing() && !handled.value)
		{
			handled.value = true;
			dialog.dismiss();
		}
	}
}
