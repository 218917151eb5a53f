/*
 * Runnable posted by the controller that notifies its listener through onRefresh.
 */
package com.evsanor.pressreader.android.article2;

/**
 * Same null-guarded onRefresh call as StopRunnable.
 */
final class CleanupRunnable implements Runnable {
    final ArticleHtmlController owner;

    CleanupRunnable(ArticleHtmlController articleHtmlController) {
        this.owner = articleHtmlController;
    }

    @Override
    public final void run() {
        // The listener may be unset when this runs, so the call is skipped then.
        if (this.owner.listener != null) {
            this.owner.listener.onRefresh();
        }
    }
}
