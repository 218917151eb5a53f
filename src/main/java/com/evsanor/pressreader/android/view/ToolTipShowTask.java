/*
 * Runs on a timer and posts a ToolTipShowRunnable to the popup's anchor view, so the popup is
 * shown on the UI thread.
 */
package com.evsanor.pressreader.android.view;

import java.util.TimerTask;

public final class ToolTipShowTask extends TimerTask
{
	final AdPopup controller;
	public ToolTipShowTask(AdPopup controller)
	{
		this.controller = controller;
	}

	@Override
	public final void run()
	{
		controller.anchor.post(new ToolTipShowRunnable(this));
	}
}
