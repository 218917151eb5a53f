/*
 * Resumes the item's download and clears the downloader's last error when mobile data is not
 * barred, or pauses the download when it is; either way the handler is then told its items
 * changed.
 */
package com.evsanor.pressreader.android.mylibrary;

import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.downloading.FileDownloader;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

final class ReloadRunnable implements Runnable {

    final MyLibraryActionHandler owner;

    final MyLibraryItem library;

    ReloadRunnable(MyLibraryActionHandler owner, MyLibraryItem library) {
        this.owner = owner;

        this.library = library;
    }

    @Override
    public final void run() {
        if (!NetworkMonitor.isMobileDataBarred()) {
            library.resumeDownload();
            FileDownloader.resetLastErrorResId();
        } else {
            library.pauseDownload();
        }
        owner.onItemsChanged();
    }
}
