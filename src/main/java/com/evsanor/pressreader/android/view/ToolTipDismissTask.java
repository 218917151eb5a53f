/*
 * Runs on the timer thread and posts a ToolTipDismissRunnable to the popup's anchor view, so the
 * dismissal happens on the UI thread.
 */
package com.evsanor.pressreader.android.view;

import java.util.TimerTask;

public final class ToolTipDismissTask extends TimerTask
{
	final AdPopup controller;
	public ToolTipDismissTask(AdPopup controller)
	{
		this.controller = controller;
	}

	@Override
	public final void run()
	{
		controller.anchor.post(new ToolTipDismissRunnable(this));
	}
}
