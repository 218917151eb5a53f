/*
 * Background task that uploads one EventBatch right away; ReadingMapUploader.enqueue submits it
 * when the network is connected.
 */
package com.evsanor.pressreader.android.core.analytics.readingmap;

import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.tracking.readingmap.events.EventBatch;

final class UploadTask extends TaskExecutor.Task {
    final ReadingMapUploader owner;

    UploadTask(ReadingMapUploader readingMapUploader, String logTag, EventBatch item) {
        super(logTag);
        this.owner = readingMapUploader;
        this.item = item;
    }

    final EventBatch item;

    @Override
    public final void run() {
        EventBatch eventBatch = this.item;
        // Completeness is checked again when the task runs, and refreshTimestamp is called just
        // before serializing, in the same order as in PendingUploadsTask.
        if (eventBatch.allEventsHaveItems()) {
            eventBatch.refreshTimestamp();
            ReadingMapUploader.postPayload(eventBatch.queueToJsonBatch());
        }
    }
}
