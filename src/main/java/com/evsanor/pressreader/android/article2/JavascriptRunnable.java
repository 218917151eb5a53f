/*
 * Executes one script in the popup's web view on the thread that runs it, choosing the API by
 * platform level.
 */
package com.evsanor.pressreader.android.article2;

import android.annotation.SuppressLint;
import android.os.Build;

final class JavascriptRunnable implements Runnable {
    final WebPopupDialog popup;
    final String script;

    JavascriptRunnable(WebPopupDialog popup, String script) {
        this.popup = popup;
        this.script = script;
    }

    @SuppressLint("NewApi")
    @Override
    public final void run() {
        // evaluateJavascript exists only from KitKat; before that a script A() is sent as the URL
        // javascript:A();. Results are discarded either way.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            popup.webView.loadUrl(String.format("javascript:%s;", script));
        } else {
            popup.webView.evaluateJavascript(script, null);
        }
    }
}
