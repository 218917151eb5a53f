/*
 * Reacts to a change in connectivity by asking the download service to start or stop downloads
 * again.
 */
package com.evsanor.pressreader.android.core.downloading;

import com.evsanor.pressreader.android.core.NetworkMonitor;

final class DbStateListener implements NetworkMonitor.NetworkStateListener {

    final DownloadService service;

    DbStateListener(DownloadService service) {
        this.service = service;
    }

    @Override
    public final void onConnectivityChanged(boolean isConnected) {
        // isConnected is ignored, because refreshDownloads reads the network state itself through
        // downloadsAllowed.
        service.refreshDownloads();
    }
}
