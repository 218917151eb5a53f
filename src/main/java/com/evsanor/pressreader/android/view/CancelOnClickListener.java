/*
 * Handles a click on the dialog's root layout and cancels the dialog only when its
 * canceledOnTouchOutside flag is set.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;

final class CancelOnClickListener implements View.OnClickListener
{
	final WebViewDialog dialog;

	CancelOnClickListener(WebViewDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		if (dialog.canceledOnTouchOutside)
		{
			dialog.cancel();
		}
	}
}
