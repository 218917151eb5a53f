/*
 * Main-thread step after ThumbnailLoadTask: it stores the decoded bitmap in the gallery's cache
 * and rebinds the page showing that image, if one exists.
 */
package com.evsanor.pressreader.android.article;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

final class ThumbnailDisplayTask implements Runnable {
    final ThumbnailLoadTask	task;
    final Bitmap			bitmap;

    ThumbnailDisplayTask(final ThumbnailLoadTask source, final Bitmap loadedBitmap) {
        this.task = source;
        this.bitmap = loadedBitmap;
    }

    @Override
    public final void run() {
        // Checked again because the gallery can be closed between posting and running.
        if (task.adapter.gallery.detached || ((Activity) task.adapter.gallery.getContext()).isFinishing()) {
            return;
        }
        // Cached even when no page shows the image, so a later instantiateItem finds it and skips
        // a new load.
        task.adapter.bitmaps.put(task.article, bitmap);

        // rebind the page if it is currently shown
        final View currentResult = task.adapter.gallery.findViewWithTag(task.article);
        if (currentResult != null) {
            task.adapter.bindPage(currentResult, task.article);
        }
    }
}
