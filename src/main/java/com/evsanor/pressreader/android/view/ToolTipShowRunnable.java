package com.evsanor.pressreader.android.view;

import com.evsanor.pressreader.android.R;

/**
 * Applies the animation style before showAtAnchor so it takes effect for this showing.
 */
final class ToolTipShowRunnable implements Runnable
{
	final ToolTipShowTask task;
	ToolTipShowRunnable(ToolTipShowTask task)
	{
		this.task = task;
	}

	@Override
	public final void run()
	{
		task.controller.setAnimationStyle(R.style.PopupAnimation);
		AdPopup.showAtAnchor(task.controller);
	}
}
