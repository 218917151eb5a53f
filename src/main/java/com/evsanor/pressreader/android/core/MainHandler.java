/*
 * Lazily creates one Handler bound to the main looper; handler stays null until initHandler is
 * called.
 */
package com.evsanor.pressreader.android.core;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler {
    public static Handler handler;

    public static void initHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }
}
