/*
 * Handles the end of the pages zip download: a valid archive sets flag 0x10, finishes the item,
 * sends a final progress update and clears pagesTask. An invalid archive is deleted and pagesDone
 * reset before the retry.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import com.evsanor.pressreader.android.core.downloading.FileDownloader;

import java.io.File;

final class ThumbnailDownloadCallback implements FileDownloader.CompletionListener
{
	ThumbnailDownloadCallback(LibraryItemDownloader itemDownloader, File destFile) {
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
	            owner.item.flags.set( owner.item.getFlags() | 0x10 );
                owner.item.finishDownload();
                owner.item.updateDownloadedPages( owner.computeProgressPercent(), true );
                owner.pagesTask.set(null);
                return;
	        }
	        file.delete();
	        owner.pagesDone = 0;
	    }
		final FileDownloader nextRunnable = owner.pagesTask.get();
		// Any non-null pagesTask is resubmitted here, without a check of its cancelled flag.
		if( nextRunnable != null )
			owner.queue.submit( nextRunnable );
	}
	final File file;
	final LibraryItemDownloader owner;

}
