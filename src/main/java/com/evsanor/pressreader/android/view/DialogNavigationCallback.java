/*
 * Connects ArticleUpdater commands to a WebViewDialog. URLs navigate inside it and cancel cancels
 * it. Finish clears its web view and dismisses it on the main handler, unless Options.keepOpen is
 * set.
 */
package com.evsanor.pressreader.android.view;

import com.evsanor.pressreader.android.core.MainHandler;

final class DialogNavigationCallback implements ArticleUpdater.TrialPromptListener
{
	final WebViewDialog dialog;

	DialogNavigationCallback(WebViewDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onUrl(String url)
	{
		dialog.navigateTo(url);
	}

	@Override
	public final void onFinished()
	{
		if (dialog.options.keepOpen)
		{
			return;
		}
		dialog.clear();
		// The static handler must exist before the post below.
		MainHandler.initHandler();
		MainHandler.handler.post(new DismissDialogRunnable(this));
	}

	@Override
	public final void onCancel()
	{
		dialog.cancel();
	}
}
