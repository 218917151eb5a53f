/*
 * Reacts to a storage state change by having the service start or stop downloads again.
 */
package com.evsanor.pressreader.android.core.downloading;

import com.evsanor.pressreader.android.core.DataStorageHelper;

final class PreferenceListener implements DataStorageHelper.StorageListener {

    final DownloadService service;

    PreferenceListener(DownloadService service) {
        this.service = service;
    }

    @Override
    public final void onStorageStateChanged(boolean isReadable, boolean isWritable) {
        // Both flags are ignored, because downloadsAllowed re-reads the storage state itself.
        service.refreshDownloads();
    }
}
