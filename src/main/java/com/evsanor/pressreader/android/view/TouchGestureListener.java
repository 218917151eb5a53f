/*
 * Feeds every touch to the gesture detector. In paged mode it also schedules a page snap when a
 * touch ends.
 */
package com.evsanor.pressreader.android.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class TouchGestureListener implements View.OnTouchListener {
    TouchGestureListener(ArticleTextWebView textView2, GestureDetector gestureDetector2) {
        textView = textView2;
        gestureDetector = gestureDetector2;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Masking with 255 and comparing to 1 detects ACTION_UP. Message 1 reaches
        // DelayedMessageHandler after 250 ms.
        if (textView.paged && (event.getAction() & 255) == 1) {
            textView.handler.sendEmptyMessageDelayed(1, 250);
        }
        return gestureDetector.onTouchEvent(event);
    }

    final GestureDetector gestureDetector;
    final ArticleTextWebView textView;
}
