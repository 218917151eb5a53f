/*
 * Restarts one item's download in the background, then asks the handler to refresh its data on the
 * main thread.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.os.AsyncTask;

import com.evsanor.pressreader.android.core.downloading.FileDownloader;
import com.evsanor.pressreader.android.core.mylibrary.database.MyLibraryItemDbAdapter;

final class SyncTask extends AsyncTask<Void, Void, Void>
{

	final SyncDialogListener owner;

	SyncTask(SyncDialogListener owner)
	{
		this.owner = owner;
	}

	@Override
	protected final Void doInBackground(Void[] params)
	{
		// With no download manager the item is left as it is, but onPostExecute still notifies the
		// handler.
		if (owner.owner.downloadManager != null)
		{
			owner.library.cancelDownload();
			owner.library.cleanupInvalidFiles();
			owner.library.chooseCacheDir();
			// Runs after chooseCacheDir, so the stored record carries the chosen directory before
			// the download is queued again.
			MyLibraryItemDbAdapter.updateItem(owner.library);
			FileDownloader.resetLastErrorResId();
			owner.library.queueDownload(true);
		}

		return null;
	}

	@Override
	protected final void onPostExecute(Void result)
	{
		if (!owner.owner.activity.isFinishing())
		{
			owner.owner.onDataChanged();
		}
	}
}
