/*
 * Confirm handler that closes the dialog and starts a SyncTask on the thread pool to restart the
 * item's download; does nothing if the activity is finishing.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

final class SyncDialogListener implements DialogInterface.OnClickListener
{

	final MyLibraryActionHandler owner;

	final MyLibraryItem library;

	SyncDialogListener(MyLibraryActionHandler owner, MyLibraryItem library)
	{
		this.owner = owner;

		this.library = library;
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

			// The task reaches the handler and the item back through this listener.
			final SyncTask task = new SyncTask(this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
