/*
 * Records the word-index download's byte counts on the downloader and pushes a recomputed
 * percentage to the item.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import com.evsanor.pressreader.android.core.downloading.FileDownloader;

final class PreviewProgressListener implements FileDownloader.ProgressListener
{

    PreviewProgressListener(LibraryItemDownloader itemDownloader)
    {
        owner = itemDownloader;
    }
    @Override
    public final void onProgress(long current, long total)
    {
        // Both counters are stored first so the percentage computed next can use them; false marks
        // an intermediate update, while the completion callbacks pass true.
        owner.wordIndexDone = current;
        owner.wordIndexTotal = total;
        owner.item.updateDownloadedPages( owner.computeProgressPercent(), false );
    }

    final LibraryItemDownloader owner;
}
