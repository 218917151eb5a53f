/*
 * Replays reading-map batches that were saved while offline. It reads every stored row, rebuilds
 * each row as an EventBatch of its stored type and refreshes its timestamp. Each batch is then
 * posted through ReadingMapUploader.postPayload, after which the cursor is closed and all stored
 * rows are deleted.
 */
package com.evsanor.pressreader.android.core.analytics.readingmap;

import android.database.Cursor;

import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.tracking.readingmap.events.EventBatch;
import com.evsanor.pressreader.android.core.tracking.readingmap.storage.ReadingMapDb;

import org.json.JSONArray;
import org.json.JSONException;

public final class PendingUploadsTask extends TaskExecutor.Task {
    final ReadingMapUploader owner;

    public PendingUploadsTask(ReadingMapUploader readingMapUploader, String tag) {
        super(tag);
        this.owner = readingMapUploader;
    }

    @Override
    public final void run() {
        Cursor queryAll = ReadingMapDb.queryAll();
        if (queryAll != null) {
            // Column indexes are looked up once, before iterating the rows.
            int columnIndex = queryAll.getColumnIndex("type");
            int columnIndex2 = queryAll.getColumnIndex("message");
            while (queryAll.moveToNext()) {
                try {
                    EventBatch forType = EventBatch.forType(queryAll.getInt(columnIndex));
                    forType.refreshTimestamp();
                    ReadingMapUploader.postPayload(forType.batchToJson(new JSONArray(queryAll.getString(columnIndex2))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            queryAll.close();
            // deleteAll runs after the loop whatever each postPayload returned, since those
            // results are not checked here; when the cursor is null, nothing is deleted.
            ReadingMapDb.deleteAll();
        }
    }
}
