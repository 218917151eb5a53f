/*
 * Builds a LibraryItemDownloader for an empty MyLibraryItem, with a layout task and a pages task.
 * It feeds byte progress through DownloadProgressListener and ThumbnailProgressListener2 and reads
 * the percent stored in downloadedPages. That percent is 0 while only the layout has reported, and
 * 50 once the pages report half their bytes.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import static org.junit.Assert.assertEquals;

import com.evsanor.pressreader.android.core.downloading.FileDownloader;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import server.StubServer;

/** An issue's download progress counts what was fetched: a file queued without its size yet holds it back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartHarness.App.class)
public class DownloadProgressTest {
    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void progressWaitsForTheSizeOfEveryQueuedFile() {
        MyLibraryItem item = new MyLibraryItem();
        LibraryItemDownloader downloader = new LibraryItemDownloader(item, null);
        downloader.logTask.set(new FileDownloader(3, null, new File("layout")));
        downloader.pagesTask.set(new FileDownloader(2, null, new File("pages")));
        // The small layout is whole before the pages have answered: not 100 %.
        new DownloadProgressListener(downloader).onProgress(1600, 1600);
        assertEquals(0, item.downloadedPages.get());
        new ThumbnailProgressListener2(downloader).onProgress(119_200, 240_000);
        // 50 is the share of both files together: (1600 + 119200) / (1600 + 240000) = 120800 /
        // 241600, one half.
        assertEquals(50, item.downloadedPages.get());
    }
}
