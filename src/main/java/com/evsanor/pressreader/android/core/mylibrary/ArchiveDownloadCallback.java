package com.evsanor.pressreader.android.core.mylibrary;

import com.evsanor.pressreader.android.core.downloading.FileDownloader;

import java.io.File;

/**
 * Completion handler for the word-index download. A valid zip sets flag 0x200. An invalid one is deleted
 * and progress is refreshed before the retry.
 */
final class ArchiveDownloadCallback implements FileDownloader.CompletionListener
{
	ArchiveDownloadCallback(LibraryItemDownloader itemDownloader, File destFile) {
		owner = itemDownloader;
		file = destFile;
	}
	@Override
    public final void onComplete(boolean success)
	{
	    if( success )
	    {
	        owner.zoomTask.get();
	        if( owner.item.isValidZip(file) )
            {
                owner.item.flags.set( owner.item.getFlags() | 0x200 );
                owner.item.finishDownload();
                owner.zoomTask.set( null );
                return;
            }
            else
            {
                file.delete();
                owner.zoomDone = 0;
                // Here, unlike the other callbacks, a final progress update is sent after a failed
                // validation.
                owner.item.updateDownloadedPages( owner.computeProgressPercent(), true );
            }
	    }
		final FileDownloader nextRunnable = owner.zoomTask.get();
		if( nextRunnable != null && ! nextRunnable.cancelled.get() )
			owner.queue.submit( nextRunnable );
	}
	final File file;
	final LibraryItemDownloader owner;

}
