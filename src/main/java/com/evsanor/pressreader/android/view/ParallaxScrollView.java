/*
 * Scroll view that reports each scroll change to one optional listener, after the base class has
 * handled it. Only the new vertical offset t is passed on.
 */
package com.evsanor.pressreader.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ParallaxScrollView extends ScrollView
{
    public static interface ScrollListener
    {
        public void onScrolled(int offset);
    }
    private ScrollListener scrollListener;

    public ParallaxScrollView(Context context)
    {
        super(context);
    }

    /**
     * The four-argument base constructor exists only from API 21 on, so callers on older versions
     * must use the other constructors.
     */
    @TargetApi(21)
    public ParallaxScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);

        if(scrollListener != null)
        {
            scrollListener.onScrolled(t);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setListener(ScrollListener listener)
    {
        this.scrollListener = listener;
    }

}
