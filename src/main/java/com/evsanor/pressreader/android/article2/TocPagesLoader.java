/*
 * Sends the table-of-contents data built by DataFetchTask to the page, then marks the content
 * ready.
 */
package com.evsanor.pressreader.android.article2;

import org.json.JSONArray;

final class TocPagesLoader implements Runnable {
    final ArticleHtmlController owner;

    TocPagesLoader(ArticleHtmlController articleHtmlController) {
        this.owner = articleHtmlController;
    }

    @Override
    public final void run() {
        // Reads under the same lock as DataFetchTask; articles must already be set, or size()
        // throws.
        synchronized (this.owner.tocState) {
            // The pages value is joined in as text, so its string form must be valid script.
            this.owner.runJavaScript("TextViewAPI.putTOCPages( " + this.owner.tocState.pages + " )");
            int total = this.owner.tocState.articles.size();
            int i = 0;
            // Batches of 20, for example 45 articles go as 0-20, 20-40 and 40-45.
            int step = 20;
            while (i < total) {
                try {
                    this.owner.runJavaScript("TextViewAPI.putTOCArticles( " + new JSONArray(this.owner.tocState.articles.subList(i, Math.min(i + step, total))) + " )");
                    i += step;
                } catch (OutOfMemoryError th) {
                    // retry the same position with a smaller batch
                    if (step > 1) {
                        // After an OutOfMemoryError, i stays put and the batch halves, 20 then 10
                        // then 5, never going below 1.
                        step /= 2;
                    }
                }
            }
            // Runs only after every batch has been sent.
            this.owner.runJavaScript("TextViewAPI.dataLoadReady()");
            this.owner.contentReady = true;
            this.owner.setHighlight(this.owner.highlightText, 2000L);
        }
    }
}
