/*
 * start puts one manifest task on the application executor, guarded by infoRequest. readManifest
 * fetches and parses the manifest on that thread, fills the URL lists through the SAX listeners,
 * then submits a FileDownloader for each missing file to this item's queue. Each downloader is
 * kept in AtomicReference slots, which fetching, the progress sum and cancel callers read. Every
 * completion passes through orFail: a failed file calls fail, which pauses the item and shows one
 * toast, while a success goes to the file's own callback, which sets item flags. notifyChange then
 * lets the library screens reload.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.Element;
import android.sax.RootElement;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.downloading.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Downloads the files of one library item. It reads the issue manifest from the item's license
 * URL, then queues one FileDownloader per file that is still missing: thumbnail, layout, pages,
 * zooms and word index. The completion listeners set the item's flags (zooms ZOOMS, index 0x200).
 * <p>
 * Manifest: {@code <issue><right-to-left/><layout-version/><thumbnail><url/></thumbnail>
 * <layout><url/></layout><pages><url/></pages><zooms><url/></zooms><index><url/></index></issue>};
 * each file may list several mirror URLs.
 */
public final class LibraryItemDownloader {
    public MyLibraryItem item;
    /**
     * Receives the file downloaders; the manifest read itself goes to the application's executor
     * instead.
     */
    final TaskExecutor queue;

    /**
     * readManifest fills these slots as the names stand: zoomTask takes the word-index downloader,
     * wordIndexTask the zooms one and logTask the layout one.
     */
    final AtomicReference<FileDownloader> zoomTask = new AtomicReference<FileDownloader>();
    final AtomicReference<FileDownloader> pagesTask = new AtomicReference<FileDownloader>();
    final AtomicReference<FileDownloader> logTask = new AtomicReference<FileDownloader>();
    final AtomicReference<FileDownloader> wordIndexTask = new AtomicReference<FileDownloader>();

    /**
     * Public slots for callers outside this class. readManifest stores each downloader in one of
     * these as well as in the fields above, and infoRequest holds the manifest task.
     */
    public final AtomicReference<TaskExecutor.Task> infoRequest = new AtomicReference<TaskExecutor.Task>();
    public final AtomicReference<TaskExecutor.Task> layoutRequest = new AtomicReference<TaskExecutor.Task>();
    public final AtomicReference<TaskExecutor.Task> pagesRequest = new AtomicReference<TaskExecutor.Task>();
    public final AtomicReference<TaskExecutor.Task> thumbnailsRequest = new AtomicReference<TaskExecutor.Task>();
    public final AtomicReference<TaskExecutor.Task> hotzonesRequest = new AtomicReference<TaskExecutor.Task>();
    public final AtomicReference<TaskExecutor.Task> adsRequest = new AtomicReference<TaskExecutor.Task>();
    public final AtomicReference<TaskExecutor.Task> pendingTask = new AtomicReference<TaskExecutor.Task>();

    /**
     * Byte counts of the downloads, summed by computeProgressPercent.
     */
    long zoomDone;
    long pagesDone;
    long pagesTotal;
    long logDone;
    long logTotal;
    long wordIndexDone;
    long wordIndexTotal;

    /**
     * Filled while the manifest is parsed and cleared before each parse, so a repeated read does
     * not append to the previous read's URLs.
     */
    final List<String> zoomUrls = new ArrayList<String>();
    final List<String> pagesUrls = new ArrayList<String>();
    final List<String> logUrls = new ArrayList<String>();
    final List<String> wordIndexUrls = new ArrayList<String>();
    final List<String> thumbnailUrls = new ArrayList<String>();

    public LibraryItemDownloader(MyLibraryItem item, TaskExecutor queue) {
        this.item = item;
        this.queue = queue;
    }

    /**
     * Bytes done over bytes of the layout, pages and word-index downloads, in percent; 0 while one
     * of them is queued and hasn't told its size yet (the others alone would claim too much).
     */
    final int computeProgressPercent() {
        // zoomTask holds the index download, so its still-unknown size shows up as wordIndexTotal.
        if ((logTask.get() != null && logTotal <= 0) || (pagesTask.get() != null && pagesTotal <= 0)
                || (zoomTask.get() != null && wordIndexTotal <= 0))
            return 0;
        // Example: pagesTotal 800, logTotal 200, no index task, and 300 and 200 bytes done gives
        // 500 * 100 / 1000 = 50.
        long total = pagesTotal + logTotal + wordIndexTotal;
        if (total <= 0)
            return 0;
        return (int) ((pagesDone + logDone + wordIndexDone) * 100 / total);
    }

    final void notifyChange() {
        // A null observer means no observer is left out of the notification for the catalog URI.
        PressReaderApplication.instance.getContentResolver().notifyChange(MyLibraryCatalog.catalogUri, null);
    }

    public final void cancel(TaskExecutor.Task request) {
        // A null value is ignored, so callers may pass a slot's get() directly.
        if (request != null)
            queue.cancel(request);
    }

    /**
     * True while the manifest read or a file of this download is pending (queued, running or retried).
     */
    final boolean fetching() {
        for (TaskExecutor.Task task : new TaskExecutor.Task[] {infoRequest.get(), thumbnailsRequest.get(), logTask.get(),
                pagesTask.get(), wordIndexTask.get(), zoomTask.get()}) {
            // A cancelled task no longer counts, so start may begin a new download after a cancel.
            if (task != null && !task.cancelled.get())
                return true;
        }
        return false;
    }

    /**
     * A manifest or file that can't be had ends the download: the item is paused (so Download is
     * offered again), the user is told, and the screens hear of it.
     */
    final void fail() {
        // Pausing under the lock together with the isPaused check makes fail act once per pause,
        // so several files failing together give a single toast.
        synchronized (this) {
            if (item.isPaused())
                return;
            item.pauseDownload();
        }
        FileDownloader.resetLastErrorResId();
        FileDownloader.showErrorToast(R.string.error_contacting_server);
        item.updateDownloadedPages(item.downloadedPages.get(), true);
        notifyChange();
    }

    /**
     * A fetched file goes to its callback; one that failed ends the download.
     */
    final FileDownloader.CompletionListener orFail(final FileDownloader.CompletionListener callback) {
        return new FileDownloader.CompletionListener() {
            @Override
            public void onComplete(boolean success) {
                // Callbacks only ever see success; a failure never reaches them.
                if (success)
                    callback.onComplete(true);
                else
                    fail();
            }
        };
    }

    /**
     * Reads the manifest on the common executor, unless the item is downloaded or its download is
     * still fetching: a second start fetches nothing again.
     */
    public final void start() {
        if (item.isDownloaded() || fetching())
            return;
        TaskExecutor.Task task = new TaskExecutor.Task("LibraryItemDownloader manifest") {
            @Override
            public void run() {
                // A task cancelled while it waited in the executor reads nothing.
                if (!cancelled.get())
                    readManifest(this);
            }
        };
        // Only one manifest task can be pending at a time. If another start won the race, this
        // task is dropped without being submitted.
        if (infoRequest.compareAndSet(null, task))
            PressReaderApplication.instance.getTaskExecutor().submit(task);
    }

    final void readManifest(TaskExecutor.Task task) {
        try {
            // Only the first license URL is used. With none, the method returns quietly, leaving
            // the item as it is and showing no toast.
            String url = item.licenseUrls.isEmpty() ? null : item.licenseUrls.get(0);
            if (url == null)
                return;
            zoomUrls.clear();
            pagesUrls.clear();
            logUrls.clear();
            wordIndexUrls.clear();
            thumbnailUrls.clear();

            RootElement root = new RootElement("issue");
            root.getChild("right-to-left").setEndTextElementListener(new BooleanFlagListener(this));
            root.getChild("layout-version").setEndTextElementListener(new ParsedIntListener(this));
            root.getChild("thumbnail").getChild("url").setEndTextElementListener(new TypeListAdder(this));
            root.getChild("layout").getChild("url").setEndTextElementListener(new CategoryListAdder(this));
            root.getChild("pages").getChild("url").setEndTextElementListener(new KeywordListAdder(this));
            root.getChild("zooms").getChild("url").setEndTextElementListener(new SubjectListAdder(this));
            Element index = root.getChild("index");
            index.getChild("url").setEndTextElementListener(new ThumbnailListAdder(this));
            // Runs synchronously on this executor thread, and the listeners above fill the lists
            // as each element ends.
            HttpRequestHelper.fetchAndParse(url, root.getContentHandler());
            // A cancel during the fetch queues nothing and shows nothing.
            if (task.cancelled.get())
                return;
            // fetchAndParse swallows its errors: a manifest that lists no file couldn't be had.
            if (thumbnailUrls.isEmpty() && logUrls.isEmpty() && pagesUrls.isEmpty() && zoomUrls.isEmpty()) {
                fail();
                return;
            }

            // These checks queue only the files the item lacks, so a restart after a pause fetches
            // only what is still missing.
            if (!item.hasThumbnail() && !thumbnailUrls.isEmpty()) {
                final File file = item.getThumbnailFile();
                final FileDownloader d = new FileDownloader(4, thumbnailUrls, file);
                d.setCompletionListener(orFail(new FileDownloader.CompletionListener() {
                    @Override
                    public void onComplete(boolean success) {
                        // A reported success that leaves an empty file still counts as a failure.
                        if (file.length() > 0) {
                            item.flags.set(item.getFlags() | MyLibraryItem.THUMBNAIL);
                            item.finishDownload();
                            // Clears the slot only if it still holds this downloader.
                            thumbnailsRequest.compareAndSet(d, null);
                            notifyChange();
                        } else {
                            fail();
                        }
                    }
                }));
                // The slot is set before submitting, so the completion's compareAndSet finds it
                // even if the download ends at once.
                thumbnailsRequest.set(d);
                queue.submit(d);
            }
            if (!item.hasLayout() && !logUrls.isEmpty()) {
                File file = item.getLayoutFile();
                FileDownloader d = new FileDownloader(3, logUrls, file);
                d.setProgressListener(new DownloadProgressListener(this)).setCompletionListener(orFail(new SearchDownloadCallback(this, file)));
                // logTask feeds progress and fetching, and layoutRequest is the public slot.
                logTask.set(d);
                layoutRequest.set(d);
                queue.submit(d);
            }
            if (!item.hasPages() && !pagesUrls.isEmpty()) {
                File file = item.getPagesDir();
                FileDownloader d = new FileDownloader(2, pagesUrls, file);
                d.setProgressListener(new ThumbnailProgressListener2(this)).setCompletionListener(orFail(new ThumbnailDownloadCallback(this, file)));
                pagesTask.set(d);
                pagesRequest.set(d);
                queue.submit(d);
            }
            if (!item.hasZooms() && !zoomUrls.isEmpty()) {
                File file = item.getZoomsDir();
                FileDownloader d = new FileDownloader(1, zoomUrls, file);
                // The zooms file carries ZOOMS (0x20), the bit hasZooms and the masks read: the
                // callback that sets it keeps its task in wordIndexTask. The service's stop cancels
                // the request slots, zooms and index included.
                d.setCompletionListener(orFail(new PreviewDownloadCallback(this, file)));
                wordIndexTask.set(d);
                hotzonesRequest.set(d);
                queue.submit(d);
            }
            // Queued whenever the manifest lists index URLs, without an item check like the files
            // above have.
            if (!wordIndexUrls.isEmpty()) {
                File file = item.getIndexDir();
                FileDownloader d = new FileDownloader(0, wordIndexUrls, file);
                // The word index carries bit 9 (0x200), which only readyMask (smart issues) needs.
                d.setProgressListener(new PreviewProgressListener(this)).setCompletionListener(orFail(new ArchiveDownloadCallback(this, file)));
                zoomTask.set(d);
                adsRequest.set(d);
                queue.submit(d);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!task.cancelled.get())
                fail();
        } finally {
            // Clears infoRequest only if it still holds this task, so a newer manifest task keeps
            // its slot. This runs on every exit, including the early returns.
            infoRequest.compareAndSet(task, null);
        }
    }
}
