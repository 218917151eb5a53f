/*
 * File filter that accepts every entry it is given, files and folders alike, without checking
 * names.
 */
package com.evsanor.pressreader.android.core.server;

import java.io.File;
import java.io.FileFilter;

/**
 * Everything in an issue's cache (work) folder counts as cached data.
 */
public final class CachedFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return true;
    }
}
