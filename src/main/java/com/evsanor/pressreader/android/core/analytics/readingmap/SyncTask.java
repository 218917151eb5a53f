/*
 * Background task that writes one message string into ReadingMapDb under a fixed type.
 */
package com.evsanor.pressreader.android.core.analytics.readingmap;

import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.tracking.readingmap.storage.ReadingMapDb;

public final class SyncTask extends TaskExecutor.Task {
    final ReadingMapUploader owner;

    public SyncTask(ReadingMapUploader readingMapUploader, String tag, String message) {
        super(tag);
        this.owner = readingMapUploader;
        // Every SyncTask stores its message with type 3, because the constructor takes no type
        // argument.
        this.type = 3;
        this.message = message;
    }

    final int type;
    final String message;

    @Override
    public final void run() {
        ReadingMapDb.insertMessage(this.type, this.message);
    }
}
