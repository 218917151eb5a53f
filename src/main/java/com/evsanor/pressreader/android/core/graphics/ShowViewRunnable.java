/*
 * Carries a decoded bitmap to a target view and applies it only while the target is still bound
 * and its task is not cancelled. It then shows the view and hides the progress indicator.
 */
package com.evsanor.pressreader.android.core.graphics;

import android.graphics.Bitmap;
import android.view.View;

final class ShowViewRunnable implements Runnable {
    final Bitmap bitmap;
    final View view;
    final ImageLoaderManager.BaseImageTask.ImageViewTarget holder;
    final Object tag;
    final boolean visible;

    ShowViewRunnable(ImageLoaderManager.BaseImageTask.ImageViewTarget holder, View view, Bitmap bitmap, boolean visible, Object tag) {
        this.holder = holder;
        this.view = view;
        this.bitmap = bitmap;
        this.visible = visible;
        this.tag = tag;
    }

    @Override
    public final void run() {
        // This check stops a late result from landing in a view that has since been rebound, or
        // whose load was cancelled.
        if (holder.isBound() && !holder.task.cancelled.get()) {
            holder.setBitmap(view, bitmap, visible, tag);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            if (holder.progressView != null) {
                holder.progressView.setVisibility(View.INVISIBLE);
            }
        }
    }

}
