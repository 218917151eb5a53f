/*
 * Dialog button handler that closes the dialog unless the owning activity is finishing; an
 * exception thrown while dismissing is printed, not passed on.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
	final MyLibraryActionHandler owner;

	DismissDialogListener(MyLibraryActionHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (!owner.activity.isFinishing())
		{
			try
			{
				dialog.dismiss();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
