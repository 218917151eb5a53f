/*
 * Timer task that retries a start-download request on the client once its delay has passed.
 */
package com.evsanor.pressreader.android.core.downloading;

import java.util.TimerTask;

final class DelayedSendTask extends TimerTask {

    final DownloadServiceClient client;
    final long itemId;

    DelayedSendTask(DownloadServiceClient client, long itemId) {
        this.client = client;
        this.itemId = itemId;
    }

    @Override
    public final void run() {
        // If the service is still not connected, sendStartDownload schedules yet another delayed
        // retry.
        client.sendStartDownload(itemId);
    }
}
