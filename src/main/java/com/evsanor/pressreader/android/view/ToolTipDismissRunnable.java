/*
 * The UI-thread step of ToolTipDismissTask: dismisses the AdPopup controller when the anchor view
 * runs it.
 */
package com.evsanor.pressreader.android.view;

final class ToolTipDismissRunnable implements Runnable
{
	final ToolTipDismissTask task;
	ToolTipDismissRunnable(ToolTipDismissTask task)
	{
		this.task = task;
	}

	@Override
	public final void run()
	{
		task.controller.dismiss();
	}
}
