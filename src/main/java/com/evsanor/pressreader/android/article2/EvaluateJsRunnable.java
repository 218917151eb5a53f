/*
 * Runs one script in the controller's web view and feeds queued scripts once the page's JavaScript
 * is ready.
 */
package com.evsanor.pressreader.android.article2;

import android.os.Build;

final class EvaluateJsRunnable implements Runnable {
    final ArticleHtmlController owner;
    final String script;

    EvaluateJsRunnable(ArticleHtmlController articleHtmlController, String str) {
        this.owner = articleHtmlController;
        this.script = str;
    }

    @Override
    public final void run() {
        // Below API 19 the script goes through a javascript: URL; later versions use
        // evaluateJavascript and ignore its result.
        if (Build.VERSION.SDK_INT < 19) {
            this.owner.webView.loadUrl(String.format("javascript:%s;", new Object[]{this.script}));
        } else {
            this.owner.webView.evaluateJavascript(this.script, null);
        }
        // A SetOnlineState script marks the page's JavaScript as initialized, which lets the
        // pendingScripts queue drain.
        if (this.script.contains("SetOnlineState")) {
            this.owner.jsInitialized = true;
        }
        if (this.owner.jsInitialized) {
            // At most one queued script is taken on each run, under the queue's lock, in first-in
            // order.
            synchronized (this.owner.pendingScripts) {
                if (!this.owner.pendingScripts.isEmpty()) {
                    this.owner.runJavaScript((String) this.owner.pendingScripts.remove(0));
                }
            }
        }
    }
}
