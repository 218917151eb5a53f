/*
 * Background task that ReadingMapUploader.enqueue submits when offline. It saves the batch's type
 * and queued events as JSON in ReadingMapDb, where PendingUploadsTask later finds them.
 */
package com.evsanor.pressreader.android.core.analytics.readingmap;

import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.tracking.readingmap.events.EventBatch;
import com.evsanor.pressreader.android.core.tracking.readingmap.storage.ReadingMapDb;

final class StoreTask extends TaskExecutor.Task {
    final ReadingMapUploader owner;

    StoreTask(ReadingMapUploader readingMapUploader, String logTag, EventBatch item) {
        super(logTag);
        this.owner = readingMapUploader;
        this.item = item;
    }

    final EventBatch item;

    @Override
    public final void run() {
        EventBatch eventBatch = this.item;
        // Stores queueToJson rather than queueToJsonBatch, because PendingUploadsTask wraps the
        // stored array with batchToJson when it uploads.
        ReadingMapDb.insertMessage(eventBatch.getType(), eventBatch.queueToJson());
    }
}
