/*
 * Background task that waits ten seconds, then removes the app's storage directory under the
 * external storage root if that directory exists.
 */
package com.evsanor.pressreader.android.core;

import android.os.Environment;

import com.evsanor.pressreader.android.core.server.FileUtils;

import java.io.File;

final class ExternalCacheCleanupTask extends TaskExecutor.Task {

    final long delayMs;

    ExternalCacheCleanupTask(String name) {
        super(name);
        // Fixed at 10000 ms; run skips its sleep only when this is zero or less.
        delayMs = 10000L;
    }

    @Override
    public final void run() {
        File extCacheDir = Environment.getExternalStorageDirectory();
        if (extCacheDir != null) {
            File xmlDir = new File(extCacheDir, DataStorageHelper.storageDirName);
            if (xmlDir.exists()) {
                if (delayMs > 0) {
                    try {
                        Thread.sleep(delayMs);
                    }
                    catch (InterruptedException e) {
                        return;
                    }
                }
                DataStorageHelper.deleteRecursive(xmlDir);
            }
        }
    }
}
