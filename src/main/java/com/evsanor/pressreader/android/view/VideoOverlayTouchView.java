/*
 * Touch-routing view for a VideoWebView. Non-move touches inside the video's rectangle are copied,
 * shifted into the web view's coordinates and sent to it. Touchscreen events also go to the view
 * underneath unless the video is in fullscreen.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

final class VideoOverlayTouchView extends View
{

    final View underlying;
    final VideoWebView videoWebView;

    VideoOverlayTouchView(VideoWebView videowebview, Context context, View view)
    {
        super(context);
        videoWebView = videowebview;
        underlying = view;
    }

    /**
     * The bounds are strict, so a touch exactly on the video's edge does not reach the web view.
     * For example, with leftMargin 100 and width 400, x must lie strictly between 100 and 500.
     */
    public final boolean onTouchEvent(MotionEvent motionevent)
    {
        MotionEvent motionevent1;
        // non-move touches inside the video area go to the web view, shifted into its coordinates
        if(motionevent.getAction() != 2 && motionevent.getX() > (float)videoWebView.layoutParams.leftMargin && motionevent.getX() < (float)(videoWebView.layoutParams.width + videoWebView.layoutParams.leftMargin) && motionevent.getY() > (float)videoWebView.layoutParams.topMargin && motionevent.getY() < (float)(videoWebView.layoutParams.height + videoWebView.layoutParams.topMargin))
        {
            // A copy is shifted, so the original event, which may still go to the underlying view,
            // keeps its own coordinates.
            motionevent1 = MotionEvent.obtain(motionevent);
            motionevent1.setLocation(motionevent1.getX() - (float)videoWebView.layoutParams.leftMargin, motionevent1.getY() - (float)videoWebView.layoutParams.topMargin);
            videoWebView.webView.dispatchTouchEvent(motionevent1);
        }
        // touchscreen events also reach the view below unless in fullscreen
        if(motionevent.getSource() == 4098 && !videoWebView.fullscreen)
        {
            underlying.dispatchTouchEvent(motionevent);
        }
        // It always returns true, so this view claims every gesture and the later events of that
        // gesture keep arriving here.
        return true;
    }
}
