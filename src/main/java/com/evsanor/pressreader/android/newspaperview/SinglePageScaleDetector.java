/*
 * A ScaleGestureDetector that catches an IllegalArgumentException thrown while handling a touch
 * event, logs it and reports the event as unhandled instead of letting it propagate.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

final class SinglePageScaleDetector extends ScaleGestureDetector {
    final SinglePageNewspaperView view;

    SinglePageScaleDetector(final SinglePageNewspaperView view, final Context context,
                            final OnScaleGestureListener listener) {
        super(context, listener);
        this.view = view;
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        // Stays false when the base detector throws.
        boolean b = false;
        try {
            b = super.onTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return b;
    }
}
