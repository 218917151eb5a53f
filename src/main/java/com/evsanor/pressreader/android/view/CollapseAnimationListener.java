/*
 * Animation step that moves a VideoView from the full real screen size back to its stored
 * fullscreenParams box, using the animator's float value.
 */
package com.evsanor.pressreader.android.view;

import android.animation.ValueAnimator;
import android.graphics.Point;

final class CollapseAnimationListener
    implements ValueAnimator.AnimatorUpdateListener
{

    final ValueAnimator animator;
    final android.widget.FrameLayout.LayoutParams params;
    final Point point;
    final VideoView view;

    CollapseAnimationListener(VideoView videoview, ValueAnimator valueanimator, android.widget.FrameLayout.LayoutParams layoutparams, Point point1)
    {
        view = videoview;
        animator = valueanimator;
        params = layoutparams;
        point = point1;
    }

    public final void onAnimationUpdate(ValueAnimator valueanimator)
    {
        float f = ((Float)animator.getAnimatedValue()).floatValue();
        params.leftMargin = (int)((float)view.fullscreenParams.leftMargin * f);
        params.topMargin = (int)((float)view.fullscreenParams.topMargin * f);
        // At value 0 the box fills the whole screen with margins 0, and at value 1 it matches
        // fullscreenParams. For example, with screen width 1080, stored width 480 and value 0.5,
        // the width is 1080 - 300 = 780.
        params.width = point.x - (int)(f * (float)(point.x - view.fullscreenParams.width));
        params.height = point.y - (int)(f * (float)(point.y - view.fullscreenParams.height));
        // The same params object is changed in place and set again on each update, so the new size
        // is laid out.
        view.setLayoutParams(params);
    }
}
