/*
 * Confirm handler for deleting an issue. It closes the confirmation dialog and shows an untitled
 * processing dialog. It then starts a LibraryLoadTask on the thread pool, which deletes the issue
 * and later closes that dialog.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

final class ProcessingDialogListener implements DialogInterface.OnClickListener
{
	final MyLibraryActionHandler owner;

	final MyLibraryItem library;

	ProcessingDialogListener(MyLibraryActionHandler owner, MyLibraryItem library)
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

			// The progress dialog exists before the task starts, so the task always has a dialog
			// to dismiss.
			final ProgressDialog progressDialog = ProgressDialog.show(owner.activity, "", owner.activity.getString(R.string.dlg_processing));
			new LibraryLoadTask(owner, library, progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
