/*
 * Deletes one library issue on a background thread, then closes the progress dialog shown for it.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

final class LibraryLoadTask extends AsyncTask<Void, Void, Void>
{

	final MyLibraryActionHandler owner;

	final MyLibraryItem library;

	final ProgressDialog dialog;

	LibraryLoadTask(MyLibraryActionHandler owner, MyLibraryItem library, ProgressDialog dialog)
	{
		this.owner = owner;

		this.library = library;

		this.dialog = dialog;
	}

	@Override
	protected final Void doInBackground(Void[] params)
	{
		library.deleteIssue();

		return null;
	}

	@Override
	protected final void onPostExecute(Void result)
	{
		// Dismisses only while the dialog still shows and the activity is not finishing, because
		// the delete can end after the screen has gone.
		if (!owner.activity.isFinishing() && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}
}
