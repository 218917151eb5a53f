package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.Element;
import android.sax.RootElement;

import com.evsanor.pressreader.android.PressReaderApplication;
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
    final TaskExecutor queue;

    final AtomicReference<FileDownloader> zoomTask = new AtomicReference<FileDownloader>();
    final AtomicReference<FileDownloader> pagesTask = new AtomicReference<FileDownloader>();
    final AtomicReference<FileDownloader> logTask = new AtomicReference<FileDownloader>();
    final AtomicReference<FileDownloader> wordIndexTask = new AtomicReference<FileDownloader>();

    public final AtomicReference<TaskExecutor.Task> infoRequest = new AtomicReference<TaskExecutor.Task>();
    public final AtomicReference<TaskExecutor.Task> layoutRequest = new AtomicReference<TaskExecutor.Task>();
    public final AtomicReference<TaskExecutor.Task> pagesRequest = new AtomicReference<TaskExecutor.Task>();
    public final AtomicReference<TaskExecutor.Task> thumbnailsRequest = new AtomicReference<TaskExecutor.Task>();
    public final AtomicReference<TaskExecutor.Task> hotzonesRequest = new AtomicReference<TaskExecutor.Task>();
    public final AtomicReference<TaskExecutor.Task> adsRequest = new AtomicReference<TaskExecutor.Task>();
    public final AtomicReference<TaskExecutor.Task> pendingTask = new AtomicReference<TaskExecutor.Task>();

    long zoomDone;
    long pagesDone;
    long pagesTotal;
    long logDone;
    long logTotal;
    long wordIndexDone;
    long wordIndexTotal;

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
     * Bytes done over bytes known for the layout, pages and word-index downloads, in percent.
     */
    final int computeProgressPercent() {
        long total = pagesTotal + logTotal + wordIndexTotal;
        if (total <= 0)
            return 0;
        return (int) ((pagesDone + logDone + wordIndexDone) * 100 / total);
    }

    final void notifyChange() {
        PressReaderApplication.instance.getContentResolver().notifyChange(MyLibraryCatalog.catalogUri, null);
    }

    public final void cancel(TaskExecutor.Task request) {
        if (request != null)
            queue.cancel(request);
    }

    /**
     * Reads the manifest on the common executor unless a read is already pending.
     */
    public final void start() {
        TaskExecutor.Task task = new TaskExecutor.Task("LibraryItemDownloader manifest") {
            @Override
            public void run() {
                if (!cancelled.get())
                    readManifest(this);
            }
        };
        if (infoRequest.compareAndSet(null, task))
            PressReaderApplication.instance.getTaskExecutor().submit(task);
    }

    final void readManifest(TaskExecutor.Task task) {
        try {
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
            HttpRequestHelper.fetchAndParse(url, root.getContentHandler());
            if (task.cancelled.get())
                return;

            if (!item.hasThumbnail() && !thumbnailUrls.isEmpty()) {
                final File file = item.getThumbnailFile();
                FileDownloader d = new FileDownloader(4, thumbnailUrls, file);
                d.setCompletionListener(new FileDownloader.CompletionListener() {
                    @Override
                    public void onComplete(boolean success) {
                        if (success && file.length() > 0) {
                            item.flags.set(item.getFlags() | MyLibraryItem.THUMBNAIL);
                            item.finishDownload();
                            notifyChange();
                        }
                    }
                });
                thumbnailsRequest.set(d);
                queue.submit(d);
            }
            if (!item.hasLayout() && !logUrls.isEmpty()) {
                File file = item.getLayoutFile();
                FileDownloader d = new FileDownloader(3, logUrls, file);
                d.setProgressListener(new DownloadProgressListener(this)).setCompletionListener(new SearchDownloadCallback(this, file));
                logTask.set(d);
                layoutRequest.set(d);
                queue.submit(d);
            }
            if (!item.hasPages() && !pagesUrls.isEmpty()) {
                File file = item.getPagesDir();
                FileDownloader d = new FileDownloader(2, pagesUrls, file);
                d.setProgressListener(new ThumbnailProgressListener2(this)).setCompletionListener(new ThumbnailDownloadCallback(this, file));
                pagesTask.set(d);
                pagesRequest.set(d);
                queue.submit(d);
            }
            if (!item.hasZooms() && !zoomUrls.isEmpty()) {
                File file = item.getZoomsDir();
                FileDownloader d = new FileDownloader(1, zoomUrls, file);
                // The zooms file carries ZOOMS (0x20), the bit hasZooms and the masks read: the
                // callback that sets it keeps its task in wordIndexTask.
                d.setCompletionListener(new PreviewDownloadCallback(this, file));
                wordIndexTask.set(d);
                queue.submit(d);
            }
            if (!wordIndexUrls.isEmpty()) {
                File file = item.getIndexDir();
                FileDownloader d = new FileDownloader(0, wordIndexUrls, file);
                // The word index carries bit 9 (0x200), which only readyMask (smart issues) needs.
                d.setProgressListener(new PreviewProgressListener(this)).setCompletionListener(new ArchiveDownloadCallback(this, file));
                zoomTask.set(d);
                queue.submit(d);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            infoRequest.compareAndSet(task, null);
        }
    }
}
