/*
 * Posted by DialogNavigationCallback.onFinished; dismisses that callback's dialog when the main
 * handler runs it.
 */
package com.evsanor.pressreader.android.view;

final class DismissDialogRunnable implements Runnable
{
	final DialogNavigationCallback callback;
	DismissDialogRunnable(DialogNavigationCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		callback.dialog.dismiss();
	}
}
