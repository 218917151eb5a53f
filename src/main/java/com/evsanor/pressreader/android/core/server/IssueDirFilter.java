/*
 * Accepts folders absent from the list; contains compares with File.equals, so the listed entries
 * must be File objects in the same path form to exclude a folder.
 */
package com.evsanor.pressreader.android.core.server;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

/**
 * Accepts the issue folders that belong to none of the given library issue folders.
 */
public final class IssueDirFilter implements FileFilter {
    final List issueDirs;

    public IssueDirFilter(List issueDirs) {
        this.issueDirs = issueDirs;
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() && !issueDirs.contains(file);
    }
}
