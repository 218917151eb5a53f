package com.evsanor.pressreader.android.core.mylibrary;

import com.evsanor.pressreader.android.core.downloading.FileDownloader;

import java.io.File;

/**
 * Completion handler for the zooms download. A valid zip sets flag 0x20 (ZOOMS) and finishes the
 * item, and sends a progress update.
 */
final class PreviewDownloadCallback implements FileDownloader.CompletionListener
{
	PreviewDownloadCallback(LibraryItemDownloader itemDownloader, File destFile) {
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
	            owner.item.flags.set( owner.item.getFlags() | 0x20 );
	            owner.item.finishDownload();
	            // The update tells the screens when the zooms end the download.
	            owner.item.updateDownloadedPages( owner.computeProgressPercent(), true );
	            owner.wordIndexTask.set(null);
	            return;
	        }
	        file.delete();
	        // The discarded bytes no longer count toward progress.
	        owner.wordIndexDone = 0;
	    }
		final FileDownloader nextRunnable = owner.wordIndexTask.get();
		// A cancelled or cleared task is not retried.
		if( nextRunnable != null && ! nextRunnable.cancelled.get() )
			owner.queue.submit( nextRunnable );
	}
	final File file;
	final LibraryItemDownloader owner;

}
