/*
 * Click handler that switches a VideoView between its normal box and the full real screen,
 * animating the change either way.
 */
package com.evsanor.pressreader.android.view;

import android.graphics.Point;
import android.view.View;

import com.evsanor.pressreader.android.core.settings.ScreenUtils;

final class FullscreenClickListener
    implements View.OnClickListener
{

    final VideoPreparedListener parent;

    FullscreenClickListener(VideoPreparedListener videopreparedlistener)
    {
        parent = videopreparedlistener;
    }

    public final void onClick(View view)
    {
        // The view's current params are passed on to the animation listeners and changed in place.
        // The cast throws unless the video sits in a FrameLayout.
        android.widget.FrameLayout.LayoutParams layoutparams = (android.widget.FrameLayout.LayoutParams)parent.view.getLayoutParams();
        android.animation.ValueAnimator valueanimator = VideoView.createAnimator();
        Point point = ScreenUtils.getRealScreenSize(parent.view.getContext());
        // The fullscreen flag is read to pick expand or collapse, then flipped after that call
        // returns, so afterwards it holds the state being animated to.
        if(!parent.view.fullscreen)
        {
            VideoView.expand(parent.view, layoutparams, valueanimator, point);
        } else
        {
            VideoView.collapse(parent.view, layoutparams, valueanimator, point);
        }
        parent.view.fullscreen = !parent.view.fullscreen;
    }
}
