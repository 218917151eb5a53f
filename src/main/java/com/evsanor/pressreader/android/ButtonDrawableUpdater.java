/*
 * Runs on the UI thread, posted by AppCompatButtonImageTask. It wraps the bitmap in a
 * BitmapDrawable built with the activity's resources and sets it as the button's left compound
 * drawable, clearing the other three.
 */
package com.evsanor.pressreader.android;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class ButtonDrawableUpdater implements Runnable {
    final AppCompatButtonImageTask task;
    final Bitmap bitmap;

    ButtonDrawableUpdater(AppCompatButtonImageTask appCompatButtonImageTask, Bitmap bitmap) {
        this.task = appCompatButtonImageTask;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        BitmapDrawable ic = new BitmapDrawable(this.task.activity.getResources(), this.bitmap);
        this.task.button.setCompoundDrawablesWithIntrinsicBounds(ic, null, null, null);
    }
}
