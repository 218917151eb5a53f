/*
 * When mobile data is barred, looks up the library item matching the callback's issue cid and date
 * and passes it to the callback owner's refreshItem; otherwise does nothing.
 */
package com.evsanor.pressreader.android.mylibrary;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

final class LibraryLoadRunnable implements Runnable
{
	final DownloadAccessCallback owner;

	LibraryLoadRunnable(DownloadAccessCallback owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		if (NetworkMonitor.isMobileDataBarred())
		{
			MyLibraryItem libraryItem = PressReaderApplication.instance.getLibrary().findItem(owner.issue.cid, owner.date);
			owner.owner.refreshItem(libraryItem);
		}
	}
}
