/*
 * A named TaskExecutor task that runs the cache cleanup on the default cache folder when the
 * executor reaches it.
 */
package com.evsanor.pressreader.android.core;

/**
 * Removes cache files not modified within the last seven days, and the folders left empty.
 */
final class ClearCacheTask extends TaskExecutor.Task {

    ClearCacheTask(String name) {
        super(name);
    }

    @Override
    public final void run() {
        DataStorageHelper.cleanOldFiles(DataStorageHelper.getDefaultCacheDir());
    }
}
