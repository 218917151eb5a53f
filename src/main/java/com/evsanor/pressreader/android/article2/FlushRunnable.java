/*
 * Runnable that applies the controller's current highlight when posted.
 */
package com.evsanor.pressreader.android.article2;

final class FlushRunnable implements Runnable {
    final ArticleHtmlController owner;

    FlushRunnable(ArticleHtmlController articleHtmlController) {
        this.owner = articleHtmlController;
    }

    @Override
    public final void run() {
        this.owner.applyHighlight();
    }
}
