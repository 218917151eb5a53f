/*
 * Hands a set of tooltip elements to the root view and shows its tooltips with no delay.
 */
package com.evsanor.pressreader.android.view;

import com.evsanor.pressreader.android.article2.ArticleHtmlController.TooltipElements;

final class ArticleLoadRunnable implements Runnable {
    ArticleLoadRunnable(ArticleHtmlWebViewRoot webViewRoot2, TooltipElements tooltipElements) {
        webViewRoot = webViewRoot2;
        elements = tooltipElements;
    }

    @Override
    public final void run() {
        // Assigned before show is called, so the tooltip state already holds these elements when
        // show runs.
        webViewRoot.tooltipState = elements;
        webViewRoot.tooltipController.show(0L);
    }

    final TooltipElements elements;
    final ArticleHtmlWebViewRoot webViewRoot;
}
