/*
 * Swipe-to-refresh container that stops intercepting a gesture once the finger has moved
 * horizontally past the touch slop, which leaves horizontal swipes to the child. In all other
 * cases the base class decides.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class SwipeRefreshLayoutEx extends SwipeRefreshLayout
{
    private float downX;
    private int touchSlop;

    public SwipeRefreshLayoutEx(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        boolean result;
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // The x position of the down event is stored and compared on each move.
                downX = MotionEvent.obtain(event).getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance counts. With a slop of 16, a down at x 100 and a move
                // to x 120 differ by 20, so the method returns false without consulting the base
                // class.
                if(Math.abs(event.getX() - downX) > this.touchSlop)
                {
                    return false;
                }
                break;
        }
        result = super.onInterceptTouchEvent(event);
        return result;
    }
}
