/*
 * Runnable that hands a URL to the controller's updateDynamicArticleInfo when posted.
 */
package com.evsanor.pressreader.android.article2;

final class OpenUrlRunnable implements Runnable {
    final ArticleHtmlController owner;
    final String url;

    OpenUrlRunnable(ArticleHtmlController articleHtmlController, String str) {
        this.owner = articleHtmlController;
        this.url = str;
    }

    @Override
    public final void run() {
        this.owner.updateDynamicArticleInfo(url);
    }
}
