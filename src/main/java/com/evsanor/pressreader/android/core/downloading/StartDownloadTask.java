/*
 * Task on the application executor that starts downloads. With a negative id it queues every
 * library item that is neither downloaded nor paused, in comparator order. Otherwise it hands the
 * single item to the service to fetch.
 */
package com.evsanor.pressreader.android.core.downloading;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.mylibrary.LibraryItems;

import java.util.Collections;
import java.util.List;

final class StartDownloadTask extends TaskExecutor.Task {

    final DownloadService service;
    final int itemId;
    final boolean check;

    StartDownloadTask(DownloadService service, String name, int itemId, boolean check) {
        super(name);
        this.service = service;
        this.itemId = itemId;
        this.check = check;
    }

    @Override
    public final void run() {
        if (itemId < 0) {
            final List<MyLibraryItem> items = PressReaderApplication.instance.getLibrary().getItems();
            // Sorts the list that getItems returned, so items are queued in the comparator's
            // order.
            Collections.sort(items, new LibraryItems.ItemComparator());
            for (MyLibraryItem item : items) {
                if (item != null && !item.isDownloaded() && !item.isPaused()) {
                    // check is passed through unchanged: true from refreshDownloads, false from
                    // the message handler and the catalog observer.
                    item.queueDownload(check);
                }
            }
        } else {
            // getItem may return null, and startItemDownloading then does nothing.
            service.startItemDownloading(PressReaderApplication.instance.getLibrary().getItem(itemId));
        }
    }
}
