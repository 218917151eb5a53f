/*
 * Moves the issues folder from the default storage location to an issues folder under target. The
 * cancel flag is checked twice, before the move and before onComplete, so a cancel that arrives
 * during the move still stops the callback.
 */
package com.evsanor.pressreader.android.core.server;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.TaskExecutor;

import java.io.File;

/**
 * Moves the downloaded issues from the default storage folder to the chosen one, then runs the
 * completion action (unless cancelled).
 */
public final class MoveFilesTask extends TaskExecutor.Task {
    final File target;
    final Runnable onComplete;

    public MoveFilesTask(String name, File target, Runnable onComplete) {
        super(name);
        this.target = target;
        this.onComplete = onComplete;
    }

    @Override
    public final void run() {
        File source = new File(DataStorageHelper.getStorageDir(true), "issues");
        File destination = new File(target, "issues");
        // When source and destination are the same path nothing is moved, but onComplete still
        // runs.
        if (!cancelled.get() && !source.getAbsolutePath().equals(destination.getAbsolutePath())) {
            target.mkdirs();
            DataStorageHelper.moveFile(source, destination);
        }
        if (!cancelled.get() && onComplete != null) {
            onComplete.run();
        }
    }
}
