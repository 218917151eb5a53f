/*
 * Gesture callbacks that share the layout's timestamp: scrolls refresh it, and a long press
 * reaches the listener as a resize at the touch point only when more than 1000 ms have passed
 * since the last scroll or overscroll.
 */
package com.evsanor.pressreader.android.article;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final ArticleLayout layout;
    
    GestureListener(ArticleLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public final void onLongPress(MotionEvent event) {
        if(this.layout.listener != null 
                && Math.abs(this.layout.timestamp - System.currentTimeMillis()) > 1000) {
            this.layout.listener.onResize((int)event.getX(), (int)event.getY());
        }
    }

    @Override
    public final boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        this.layout.timestamp = System.currentTimeMillis();
        return super.onScroll(event1, event2, distanceX, distanceY);
    }
}
