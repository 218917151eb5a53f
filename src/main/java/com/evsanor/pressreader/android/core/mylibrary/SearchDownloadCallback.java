/*
 * Handles the end of the search-log zip download: a valid archive sets flag 8, finishes the item,
 * reports final progress, clears logTask and hands indexing to a RefreshItemsTask on the
 * application executor. Otherwise the same logTask is resubmitted to the download queue unless it
 * was cancelled.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.downloading.FileDownloader;

import java.io.File;

final class SearchDownloadCallback implements FileDownloader.CompletionListener
{
	SearchDownloadCallback(LibraryItemDownloader itemDownloader, File destFile) {
		owner = itemDownloader;
		file = destFile;
	}
    @Override
    public final void onComplete(boolean success)
	{
	    if( success )
	    {
	        if( owner.item.isValidZip(file) )
	        {
	            owner.item.flags.set( owner.item.getFlags() | 8 );
	            owner.item.finishDownload();
	            owner.item.updateDownloadedPages( owner.computeProgressPercent(), true );
	            owner.logTask.set(null);
	            // Kept as the download's pending task, so a stop (a delete) cancels it while queued.
	            RefreshItemsTask refresh = new RefreshItemsTask( owner , "MylibraryItemDownloader searchRunnable");
	            owner.pendingTask.set( refresh );
	            PressReaderApplication.instance.getTaskExecutor().submit( refresh );
	            return;
	        }
	        else
	        {
	            // An invalid archive is deleted and logDone reset so the retry's progress starts
	            // from zero; a plain failure keeps both.
	            file.delete();
	            owner.logDone = 0;
	        }
	    }
		// The retry reuses the stored downloader; a null or cancelled task ends the chain.
		final FileDownloader nextRunnable = owner.logTask.get();
		if( nextRunnable != null && ! nextRunnable.cancelled.get() )
			owner.queue.submit( nextRunnable );
	}
	final File file;
	final LibraryItemDownloader owner;

}
