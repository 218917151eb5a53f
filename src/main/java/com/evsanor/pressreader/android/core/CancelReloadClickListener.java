/*
 * Dialog button handler that cancels the dialog and then the AuthorizeTask's owner. It acts only
 * while that owner's activity is open and at most once per shared handled flag.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class CancelReloadClickListener implements DialogInterface.OnClickListener
{
	final AuthorizeTask task;
	final ValueHolder<Boolean> handled;

	CancelReloadClickListener(AuthorizeTask task, ValueHolder<Boolean> handled)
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
			dialog.cancel();
			task.owner.cancel();
		}
	}
}
