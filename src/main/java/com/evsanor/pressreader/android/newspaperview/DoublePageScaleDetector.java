/*
 * Feeds touch events to the platform scale gesture detector for the double-page view, but prints
 * and swallows any IllegalArgumentException it throws, reporting such an event as unhandled
 * instead of letting the exception reach the caller.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

final class DoublePageScaleDetector extends ScaleGestureDetector {
    final DoublePageNewspaperView view;

    DoublePageScaleDetector(DoublePageNewspaperView view, Context context, OnScaleGestureListener listener) {
        super(context, listener);
        this.view = view;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        try {
            handled = super.onTouchEvent(event);
            return handled;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return handled;
        }
    }
}
