/*
 * Redraws the build task's WebView once; HtmlBuildTask posts it 1000 ms after loading the page.
 */
package com.evsanor.pressreader.android.view;

final class InvalidateRunnable implements Runnable {
    InvalidateRunnable(HtmlBuildTask task2) {
        task = task2;
    }

    @Override
    public final void run() {
        task.textView.webView.invalidate();
    }

    final HtmlBuildTask task;
}
