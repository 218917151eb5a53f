/*
 * Requests tooltips from the article controller only while the activity is not finishing, the root
 * is visible (0 is View.VISIBLE) and the text view is ready.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;

final class ControllerCheckRunnable implements Runnable {
    ControllerCheckRunnable(ArticleHtmlWebViewRoot webViewRoot2) {
        webViewRoot = webViewRoot2;
    }

    @Override
    public final void run() {
        if (!((Activity) webViewRoot.getContext()).isFinishing() && webViewRoot.getVisibility() == 0 && webViewRoot.getArticleController().textViewReady) {
            webViewRoot.getArticleController().requestTooltips();
        }
    }

    final ArticleHtmlWebViewRoot webViewRoot;
}
