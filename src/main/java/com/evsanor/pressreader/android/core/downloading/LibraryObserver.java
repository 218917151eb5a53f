/*
 * Watches the library catalog content and, on any change, asks the service to queue every pending
 * item.
 */
package com.evsanor.pressreader.android.core.downloading;

import android.database.ContentObserver;
import android.os.Handler;

final class LibraryObserver extends ContentObserver {

    final DownloadService service;

    LibraryObserver(DownloadService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    @Override
    public final void onChange(boolean selfChange) {
        // The -1 id selects all items, and check is false.
        service.startDownloading(-1, false);
    }
}
