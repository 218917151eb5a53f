/*
 * Holds the per-item downloaders the service keeps alive, keyed by download id, and a dedicated
 * four-thread executor that those downloaders run their work on.
 */
package com.evsanor.pressreader.android.core.downloading;

import android.util.LongSparseArray;

import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.mylibrary.LibraryItemDownloader;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DownloadManager {

    /**
     * Maps download id to its downloader. DownloadService reads and writes it only while holding a
     * lock on this same object.
     */
    LongSparseArray<LibraryItemDownloader> activeDownloads;
    final TaskExecutor executor;

    public DownloadManager() {
        activeDownloads = new LongSparseArray<LibraryItemDownloader>();
        // Core and maximum size are both 4, so the one-second keep-alive never applies. The
        // PriorityBlockingQueue hands waiting tasks to threads by their ordering, not by arrival.
        executor = new TaskExecutor("DownloadManager", new ThreadPoolExecutor(4, 4, 1,
                TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(),
                new TaskExecutor.NamedThreadFactory("DownloadManager")));
    }
}
