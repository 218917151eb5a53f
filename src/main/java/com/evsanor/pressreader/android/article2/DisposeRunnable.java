package com.evsanor.pressreader.android.article2;

/**
 * Calls onBackRequested; this throws if no listener is set.
 */
final class DisposeRunnable implements Runnable {
    final ArticleHtmlController owner;

    DisposeRunnable(ArticleHtmlController articleHtmlController) {
        this.owner = articleHtmlController;
    }

    @Override
    public final void run() {
        this.owner.listener.onBackRequested();
    }
}
