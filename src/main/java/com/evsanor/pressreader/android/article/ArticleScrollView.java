/*
 * Scroll container for an article that stamps the layout's shared timestamp on every scroll and
 * overscroll, drives the status bar alpha from the vertical offset and forwards offsets to the
 * layout's listener. Each touch first goes to the supplied gesture detector, and a touch it
 * consumes is taken away from the children.
 */
package com.evsanor.pressreader.android.article;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

final class ArticleScrollView extends ScrollView {
    final ArticleLayout layout;
    final GestureDetector gestureDetector;
    
    ArticleScrollView(ArticleLayout layout, Context context, GestureDetector gestureDetector) {
        super(context, null);
        this.layout = layout;
        this.gestureDetector = gestureDetector;
    }
    
    @Override
    protected final void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        this.layout.timestamp = System.currentTimeMillis();
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected final void onScrollChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        super.onScrollChanged(paramInt1, paramInt2, paramInt3, paramInt4);
        this.layout.timestamp = System.currentTimeMillis();
        // Alpha follows the new vertical offset, and the listener, if set, gets the new and the
        // previous vertical offsets.
        this.layout.setStatusBarAlpha(paramInt2);
        if(this.layout.listener != null) {
            this.layout.listener.onScroll(paramInt2, paramInt4);
        }
    }
    
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return this.gestureDetector.onTouchEvent(ev) 
                ? true 
                : super.onInterceptTouchEvent(ev);
    }
}
