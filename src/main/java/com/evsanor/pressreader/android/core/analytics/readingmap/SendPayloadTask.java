/*
 * Background task that posts an already serialized payload string once through
 * ReadingMapUploader.postPayload, ignoring whether the post succeeded.
 */
package com.evsanor.pressreader.android.core.analytics.readingmap;

import com.evsanor.pressreader.android.core.TaskExecutor;

public final class SendPayloadTask extends TaskExecutor.Task {
    final ReadingMapUploader owner;

    public SendPayloadTask(ReadingMapUploader readingMapUploader, String tag, String payload) {
        super(tag);
        this.owner = readingMapUploader;
        this.payload = payload;
    }

    final String payload;

    @Override
    public final void run() {
        ReadingMapUploader.postPayload(this.payload);
    }
}
