/*
 * Checks through the item reference that its host still shows the issue with the given id, and if
 * so refreshes that host. For a downloaded or fully downloaded issue it then hands an ItemSyncTask
 * to the application's task executor, so the purchase-info refresh runs off this thread.
 */
package com.evsanor.pressreader.android.mylibrary;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.localstore.ItemHost;
import com.evsanor.pressreader.android.mylibrary.MyLibraryActionHandler.DownloadCallbackRegistry.ItemRef;

final class ItemSyncRunnable implements Runnable
{
	final ItemRef owner;
	final long itemId;

	ItemSyncRunnable(ItemRef owner, long itemId)
	{
		this.owner = owner;

		this.itemId = itemId;
	}

	@Override
	public final void run()
	{
		ItemHost localRef = owner.itemRef.get();
		LibraryItem item = localRef != null ? localRef.getMyLibraryGroupItem() : null;
		if (ItemRef.isSameIssue(item, itemId))
		{
			localRef.refresh();

			if (item.issue.isDownloaded() || item.issue.isFullyDownloaded())
			{
				PressReaderApplication.instance.getTaskExecutor().submit(new ItemSyncTask(owner, "Start forceSyncItemState", item));
			}
		}
	}
}
