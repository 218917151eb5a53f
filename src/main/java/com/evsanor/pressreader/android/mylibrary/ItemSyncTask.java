/*
 * Task-executor job that asks the library catalog to refresh purchase information for one item's
 * issue, passing true as the second argument; the constructor's name goes to the base task.
 */
package com.evsanor.pressreader.android.mylibrary;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog;
import com.evsanor.pressreader.android.mylibrary.MyLibraryActionHandler.DownloadCallbackRegistry.ItemRef;

final class ItemSyncTask extends TaskExecutor.Task
{
	final ItemRef owner;
	final LibraryItem item;

	ItemSyncTask(ItemRef owner, String name, LibraryItem item)
	{
		super(name);

		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void run()
	{
		PressReaderApplication.instance.getLibrary();
		MyLibraryCatalog.refreshItemPurchaseInfo(item.issue, true);
	}
}
