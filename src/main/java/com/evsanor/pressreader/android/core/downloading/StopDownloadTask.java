/*
 * Task on the application executor that stops downloads. With a negative id it cancels every
 * library item; otherwise it detaches one item's progress listener and cancels its active
 * requests. In both cases it then refreshes the progress notification.
 */
package com.evsanor.pressreader.android.core.downloading;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

import java.util.List;

final class StopDownloadTask extends TaskExecutor.Task {

    final DownloadService service;
    final int itemId;

    StopDownloadTask(DownloadService service, String name, int itemId) {
        super(name);
        this.service = service;
        this.itemId = itemId;
    }

    @Override
    public final void run() {
        if (itemId < 0) {
            final List<MyLibraryItem> items = PressReaderApplication.instance.getLibrary().getItems();
            for (MyLibraryItem item : items) {
                item.cancelDownload();
            }
        } else {
            final MyLibraryItem item = PressReaderApplication.instance.getLibrary().getItem(itemId);
            if (item != null) {
                // Clears the listener that startItemDownloading attached, when the item is still
                // in the library.
                item.pageListener = null;
            }
            // Stopped by id: a deleted item is already gone from the library, its download isn't.
            service.stopItemDownloading(itemId);
        }
        // Runs after either path, so notification 101 is removed once nothing is still in
        // progress.
        service.updateDownloadNotification();
    }
}
