/*
 * Horizontal scroll view for the slider that reports each horizontal scroll position to a single
 * optional listener. The scroll bar is hidden, smooth scrolling is on, and the listener is dropped
 * on detach.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class PageSliderScrollView extends HorizontalScrollView {
    public ScrollListener scrollListener;

    public interface ScrollListener {
        void onScrolled(int scrollX);
    }

    public PageSliderScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setHorizontalScrollBarEnabled(false);
        setSmoothScrollingEnabled(true);
    }

    @Override // android.view.View
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        // Called after the superclass has updated its state; only the x position is passed on.
        if (this.scrollListener != null) {
            this.scrollListener.onScrolled(scrollX);
        }
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        // Clearing the listener on detach releases whatever object registered it.
        this.scrollListener = null;
        super.onDetachedFromWindow();
    }
}
