/*
 * Downloads the ads for one library item as a task run by a TaskExecutor. It does the work through
 * the shared AdDownloader.instance and then tells an optional callback that the work is done.
 */
package com.evsanor.pressreader.android.core.downloading;

import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

public final class AdDownloadTask extends TaskExecutor.Task {

    final AdDownloader downloader;
    final MyLibraryItem item;
    final AdDownloader.AdCallback callback;

    public AdDownloadTask(final AdDownloader downloader, final String name,
            final MyLibraryItem item, final AdDownloader.AdCallback callback) {
        super(name);
        this.downloader = downloader;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public final void run() {
        AdDownloader.instance.downloadAd(item);
        // The callback may be null. When present, it runs on the executor thread only after
        // downloadAd has returned.
        if (callback != null) {
            callback.onFinished();
        }
    }
}
