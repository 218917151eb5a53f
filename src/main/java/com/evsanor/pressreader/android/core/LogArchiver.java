/*
 * An Rx source that zips AppLogger's log folder when subscribed, on whatever thread subscribes. It
 * always ends with exactly one onNext followed by onCompleted, and never calls onError.
 */
package com.evsanor.pressreader.android.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import rx.Observable;
import rx.Subscriber;

/**
 * Packs the app's log files into one zip in the temp cache and emits it; with no logs, or when the
 * zip cannot be written, it emits null.
 */
public final class LogArchiver implements Observable.OnSubscribe<File> {
    final AppLogger logger;

    public LogArchiver(AppLogger logger) {
        this.logger = logger;
    }

    @Override
    public void call(Subscriber<? super File> subscriber) {
        File archive = null;
        // listFiles returns null when the folder is missing or unreadable, and that counts the
        // same as an empty folder.
        File[] logs = logger.logDir.listFiles();
        if (logs != null && logs.length > 0) {
            // The name is fixed inside the temp cache, so each call overwrites the previous
            // archive.
            archive = new File(DataStorageHelper.getCacheDirFor("temp"), "logs.zip");
            try {
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive));
                try {
                    byte[] buffer = new byte[8192];
                    for (File log : logs) {
                        // Subfolders and .lck lock files are left out of the archive.
                        if (!log.isFile() || log.getName().endsWith(".lck"))
                            continue;
                        out.putNextEntry(new ZipEntry(log.getName()));
                        InputStream in = new FileInputStream(log);
                        try {
                            int read;
                            // One 8 KB buffer is reused for every file; read returns -1 at the end
                            // of each file.
                            while ((read = in.read(buffer)) >= 0)
                                out.write(buffer, 0, read);
                        } finally {
                            in.close();
                        }
                        out.closeEntry();
                    }
                } finally {
                    // Closing in finally writes the zip directory and releases the file even when
                    // a copy fails.
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed write emits null instead of the partial zip, which stays on disk.
                archive = null;
            }
        }
        subscriber.onNext(archive);
        subscriber.onCompleted();
    }
}
