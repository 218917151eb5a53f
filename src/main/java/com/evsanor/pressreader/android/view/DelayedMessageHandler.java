/*
 * A handler that snaps the text view to a page on message 1, which TouchGestureListener sends 250
 * ms after a paged touch ends.
 */
package com.evsanor.pressreader.android.view;

import android.os.Handler;
import android.os.Message;

final class DelayedMessageHandler extends Handler {
    DelayedMessageHandler(ArticleTextWebView textView2) {
        textView = textView2;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            textView.snapToPage();
        }
    }

    final ArticleTextWebView textView;
}
