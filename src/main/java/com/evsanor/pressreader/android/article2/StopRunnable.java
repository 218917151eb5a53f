package com.evsanor.pressreader.android.article2;

/**
 * Calls the listener's onRefresh, which hides the text view, only when a listener is attached.
 */
final class StopRunnable implements Runnable {
    final ArticleHtmlController owner;

    StopRunnable(ArticleHtmlController articleHtmlController) {
        this.owner = articleHtmlController;
    }

    @Override
    public final void run() {
        if (this.owner.listener != null) {
            this.owner.listener.onRefresh();
        }
    }
}
