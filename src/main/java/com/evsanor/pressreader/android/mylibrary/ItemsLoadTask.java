/*
 * Rebuilds the filter adapter's rows on a background thread, then on the main thread installs them
 * and notifies observers.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.os.AsyncTask;

import com.evsanor.pressreader.android.mylibrary.MyLibraryFilterAdapter.ListRow;

import java.util.List;

final class ItemsLoadTask extends AsyncTask<Void, Void, List<ListRow>>
{
	final MyLibraryFilterAdapter owner;

	ItemsLoadTask(MyLibraryFilterAdapter owner)
	{
		this.owner = owner;
	}

	@Override
	protected final List<ListRow> doInBackground(Void... params)
	{
		return owner.buildItems();
	}

	@Override
	protected final void onPostExecute(List<ListRow> items)
	{
		// Skipped once cancelled, so a rebuild that a newer notifyDataSetChanged replaced cannot
		// overwrite that newer result.
		if (!isCancelled())
		{
			owner.items = items;
			owner.onDataSetChanged();
		}
	}
}
