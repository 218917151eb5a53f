/*
 * Deletes the plain files directly inside one folder that were last modified before a cutoff;
 * subfolders are neither deleted nor searched.
 */
package com.evsanor.pressreader.android.core.server;

import java.io.File;

/**
 * Deletes the files of a folder last modified before a given time.
 */
public final class ExpiredFileCleaner {

    private ExpiredFileCleaner() {
    }

    public static void clean(File dir, long before) {
        File[] files = dir.listFiles();
        // Null when dir is no readable folder; then nothing is deleted.
        if (files == null)
            return;
        for (File file : files) {
            if (file.isFile() && file.lastModified() < before)
                file.delete();
        }
    }
}
