/*
 * Mirrors app log messages to logcat and to rotating files in a logs directory under base storage.
 * Any thread can call the log methods, which add LogRecords to the shared pendingRecords list
 * while holding its monitor and then notify. A single "Logger" thread waits on that monitor and
 * publishes the queued records to the FileHandler in order. The constructor also installs a
 * default uncaught-exception handler that records the crash before passing it on.
 */
package com.evsanor.pressreader.android.core;

import android.util.Log;

import com.evsanor.pressreader.android.PressReaderApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

public final class AppLogger {
    /**
     * Created eagerly, so loading the class installs the crash handler and starts the writer
     * thread; each further instance made with the public constructor would do both again.
     */
    public static final AppLogger instance = new AppLogger();

    final File logDir;
    List<LogRecord> pendingRecords;
    FileHandler fileHandler;

    public AppLogger() {
        pendingRecords = new ArrayList();

        logDir = new File(DataStorageHelper.getBaseStorageDir(), "logs");
        // If the FileHandler below cannot be created, fileHandler stays null, appendRecord drops
        // every record, and only the logcat output remains.
        logDir.mkdir();

        try {
            // The FileHandler replaces %g with the generation number. Each file holds up to
            // 2097152 bytes (2 MiB), three files rotate, and true appends to logs left from
            // earlier runs.
            fileHandler = new FileHandler(new File(logDir, "log%g").getAbsolutePath(), 2097152, 3,
                    true);
            fileHandler.setFormatter(new SimpleFormatter());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public final void uncaughtException(Thread t, Throwable e) {
                // Puts the earlier default handler back first, so any later uncaught exception
                // bypasses this wrapper.
                Thread.setDefaultUncaughtExceptionHandler(defaultUncaughtExceptionHandler);
                appendRecord(Level.SEVERE, "Error", Log.getStackTraceString(e));
                // ThreadGroup.uncaughtException falls back to the default handler, which is now
                // the restored original, so the usual crash handling still runs after the record
                // is queued.
                t.getThreadGroup().uncaughtException(t, e);
            }
        });

        new Thread("Logger") {

            @Override
            public final void run() {
                while (true) {
                    synchronized (pendingRecords) {
                        try {
                            // wait releases the lock while sleeping so producers can add records,
                            // and it wakes on their notifyAll.
                            pendingRecords.wait();

                            // Drains the whole queue while holding the lock, so callers of
                            // appendRecord block during the file writes.
                            while (!pendingRecords.isEmpty()) {
                                fileHandler.publish(pendingRecords.remove(0));
                            }
                        } catch (InterruptedException e) {
                            // An interrupt ends the loop and with it the thread, and nothing is
                            // written to the files after that.
                            break;
                        }
                    }
                }

            }
        }.start();
    }

    public final void logDebug(String tag, String msg) {
        Log.d(tag, msg);
        appendRecord(Level.FINEST, tag, msg);
    }

    public final void logInfo(String tag, String msg) {
        Log.i(tag, msg);
        appendRecord(Level.INFO, tag, msg);
    }

    public final void logError(String tag, String msg, Throwable e) {
        if (e != null) {
            Log.e(tag, msg, e);
        } else {
            Log.e(tag, msg);
        }

        appendRecord(Level.SEVERE, tag, msg);
    }

    /**
     * Logcat output depends on the debug-mode setting, but the record always goes to the file
     * queue.
     */
    public final void logIfDebug(String tag, String msg) {
        if (PressReaderApplication.instance.getSettings().isDebugMode()) {
            Log.d(tag, msg);
        }

        appendRecord(Level.FINEST, tag, msg);
    }

    private void appendRecord(Level level, String tag, String msg) {
        // With no file handler nothing is queued, so the list does not grow without a consumer.
        if (fileHandler != null) {
            synchronized (pendingRecords) {
                pendingRecords.add(new LogRecord(level, tag + ": " + msg));
                pendingRecords.notifyAll();
            }
        }
    }
}
