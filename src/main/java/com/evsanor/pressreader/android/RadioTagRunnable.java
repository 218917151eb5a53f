/*
 * Executor task, built with the string passed to the TaskExecutor.Task constructor, that deletes
 * the "radio" cache directory and everything in it when run.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.server.FileUtils;

final class RadioTagRunnable extends TaskExecutor.Task
{
    final Radio radio;

    RadioTagRunnable(Radio _pradio, String s)
    {
        super(s);
        radio = _pradio;
    }

    public final void run()
    {
        DataStorageHelper.deleteRecursive(DataStorageHelper.getCacheDirFor("radio"));
    }
}
