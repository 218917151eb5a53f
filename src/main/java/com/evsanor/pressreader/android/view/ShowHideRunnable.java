/*
 * Shows or hides the root's toolbar when run, passing the flag fixed at construction straight to
 * setToolbarVisible.
 */
package com.evsanor.pressreader.android.view;

final class ShowHideRunnable implements Runnable {
    ShowHideRunnable(ArticleHtmlWebViewRoot webViewRoot2, boolean show2) {
        webViewRoot = webViewRoot2;
        show = show2;
    }

    @Override
    public final void run() {
        if (show) {
            webViewRoot.setToolbarVisible(true);
        } else {
            webViewRoot.setToolbarVisible(false);
        }
    }

    final ArticleHtmlWebViewRoot webViewRoot;
    final boolean show;
}
