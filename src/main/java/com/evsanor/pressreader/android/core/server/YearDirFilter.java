/*
 * Accepts folders whose name equals an element of the list; contains uses equals, so the list must
 * hold the names as Strings, not as numbers.
 */
package com.evsanor.pressreader.android.core.server;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

/**
 * Accepts the folders named after one of the given years (the old year-based layout).
 */
public final class YearDirFilter implements FileFilter {
    final List years;

    public YearDirFilter(List years) {
        this.years = years;
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() && years.contains(file.getName());
    }
}
