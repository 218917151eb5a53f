package com.evsanor.pressreader.android.se.view.rss;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that moves one item per fling instead of scrolling freely: a horizontal fling faster
 * than 1000 pixels per second becomes a left or right key press.
 */
public class RssListView extends Gallery {
    public RssListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RssListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RssListView(Context context) {
        super(context);
        // Only this constructor sets the 20-pixel spacing; the XML constructors keep the layout's
        // spacing.
        setSpacing(20);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Slower flings move nothing but are still consumed, as the method returns true.
        if (Math.abs(velocityX) > 1000) {
            if (velocityX > 0) {
                // A positive x velocity is a rightward fling, which moves to the previous item.
                onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
            } else {
                onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            }
        }

        return true;
    }
}
