/*
 * Base for screens that time a reading session and queue it as a tracking event. The subclass's
 * EventBatch is created in onCreate, and sessionRecord and startTime must be set before a session
 * can be saved. saveReadingSession fills the record and hands the batch to the uploader when
 * enqueue reports true. onDestroy saves once more and uploads whatever is still queued.
 */
package com.evsanor.pressreader.android;

import android.os.Bundle;

import com.evsanor.pressreader.android.core.tracking.readingmap.events.EventBatch;
import com.evsanor.pressreader.android.core.tracking.readingmap.events.TrackingEvent;

public abstract class ReadingTimeActivity extends NavigationActivity {
    protected TrackingEvent sessionRecord;
    private EventBatch tracker;
    long pauseStart;
    long startTime;
    private long totalPausedMillis;

    protected abstract EventBatch createEventBatch();

    protected abstract void attachReadingMap();

    @Override
    protected void onDestroy() {
        saveReadingSession();
        if (tracker.getQueue().size() > 0) {
            PressReaderApplication.instance.getReadingMapUploader().enqueue(tracker);
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the batch already exists for anything the superclass's
        // onCreate triggers.
        this.tracker = createEventBatch();
        super.onCreate(savedInstanceState);
    }

    protected final void pauseTimer() {
        // Closes an open pause: pauseStart 0 means none is open. For example, a pause that began
        // at 10,000 with the clock now at 12,500 adds 2,500 ms to the total.
        if (this.pauseStart > 0) {
            this.totalPausedMillis += System.currentTimeMillis() - this.pauseStart;
            this.pauseStart = 0;
        }
    }

    protected final void saveReadingSession() {
        if (this.sessionRecord != null) {
            // Reading duration is wall time minus pauses; for example, 60,000 ms since startTime
            // with 15,000 paused records 45,000.
            long millis = System.currentTimeMillis() - this.startTime;
            this.sessionRecord.setStartTime(EventBatch.timestampFormat.format(Long.valueOf(this.startTime)));
            this.sessionRecord.setDuration(String.valueOf(millis));
            this.sessionRecord.setReadingDuration(millis - this.totalPausedMillis);
            // When enqueue returns true, the batch goes to the uploader and is then cleared for
            // the next events.
            if (this.tracker.enqueue(this.sessionRecord)) {
                PressReaderApplication.instance.getReadingMapUploader().enqueue(this.tracker);
                this.tracker.clear();
            }
            // Only the pause accounting is reset; startTime and sessionRecord keep their values.
            this.pauseStart = 0;
            this.totalPausedMillis = 0;
        }
    }
}
