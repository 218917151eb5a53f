/*
 * Shows a short toast with a fixed message when run; it is posted to the main thread's handler.
 */
package com.evsanor.pressreader.android.core.downloading;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
    final Context context;
    final String message;

    ToastRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        // Any failure while showing the toast is swallowed.
        try {
            Toast.makeText(this.context, this.message, Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
        }
    }
}
