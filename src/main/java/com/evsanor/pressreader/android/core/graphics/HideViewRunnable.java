/*
 * Hides a target's image view and its progress view, but only while the target is still bound and
 * its task is not cancelled, so a stale task cannot blank a view that has been reused.
 */
package com.evsanor.pressreader.android.core.graphics;

import android.view.View;

final class HideViewRunnable implements Runnable {
    final ImageLoaderManager.BaseImageTask.ImageViewTarget holder;

    HideViewRunnable(ImageLoaderManager.BaseImageTask.ImageViewTarget holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        if (holder.isBound() && !holder.task.cancelled.get()) {
            View view = holder.viewRef.get();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            if (holder.progressView != null) {
                holder.progressView.setVisibility(View.GONE);
            }
        }
    }
}
