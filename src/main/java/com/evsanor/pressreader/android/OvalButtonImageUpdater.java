/*
 * Posted to the UI thread by OvalButtonImageTask. It sets the loaded bitmap directly as the oval
 * button's image.
 */
package com.evsanor.pressreader.android;

import android.graphics.Bitmap;

final class OvalButtonImageUpdater implements Runnable {
    final OvalButtonImageTask task;
    final Bitmap bitmap;

    OvalButtonImageUpdater(OvalButtonImageTask ovalButtonImageTask, Bitmap bitmap) {
        this.task = ovalButtonImageTask;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        this.task.button.setImageBitmap(this.bitmap);
    }
}
