/*
 * Base for the download service that serves resources from the application object rather than from
 * the service's own context.
 */
package com.evsanor.pressreader.android.core.downloading;

import android.app.Service;
import android.content.res.Resources;

import com.evsanor.pressreader.android.PressReaderApplication;

public abstract class DownloadServiceBase extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public Resources getResources() {
        // Resource lookups such as getString in subclasses go through
        // PressReaderApplication.instance.
        return PressReaderApplication.instance.getResources();
    }
}
