/*
 * Runs a script in the text view's WebView.
 */
package com.evsanor.pressreader.android.view;

import android.os.Build;

final class JavascriptRunnable implements Runnable {
    JavascriptRunnable(ArticleTextWebView textView2, String script2) {
        textView = textView2;
        script = script2;
    }

    @Override
    public final void run() {
        // Below API 19 the script runs through a javascript: URL. From 19 on, evaluateJavascript
        // runs it and its result is discarded.
        if (Build.VERSION.SDK_INT < 19) {
            textView.webView.loadUrl(String.format("javascript:%s;", this.script));
        } else {
            textView.webView.evaluateJavascript(this.script, null);
        }
    }

    final String script;
    final ArticleTextWebView textView;
}
