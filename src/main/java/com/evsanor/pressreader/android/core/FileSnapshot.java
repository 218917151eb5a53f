/*
 * Captures a file's path, modification time and size at construction, for later comparison.
 */
package com.evsanor.pressreader.android.core;

import java.io.File;

public final class FileSnapshot {
    public final String absolutePath;
    public final long lastModified;
    public final long length;

    public FileSnapshot(File file) {
        // Lowercased so that paths differing only in letter case compare equal.
        this.absolutePath = file.getAbsolutePath().toLowerCase();
        this.lastModified = file.lastModified();
        this.length = file.length();
    }
}
