/*
 * Animation step that grows a VideoView from its stored fullscreenParams box to the full real
 * screen size. It is the inverse of CollapseAnimationListener.
 */
package com.evsanor.pressreader.android.view;

import android.animation.ValueAnimator;
import android.graphics.Point;

final class ExpandAnimationListener
    implements ValueAnimator.AnimatorUpdateListener
{

    final ValueAnimator animator;
    final android.widget.FrameLayout.LayoutParams params;
    final Point point;
    final VideoView view;

    ExpandAnimationListener(VideoView videoview, ValueAnimator valueanimator, android.widget.FrameLayout.LayoutParams layoutparams, Point point1)
    {
        view = videoview;
        animator = valueanimator;
        params = layoutparams;
        point = point1;
    }

    public final void onAnimationUpdate(ValueAnimator valueanimator)
    {
        float f = ((Float)animator.getAnimatedValue()).floatValue();
        // As the value goes from 0 to 1, the margins shrink linearly to 0. For example, with a
        // stored left margin of 100 and value 0.25, the margin is 100 - 25 = 75.
        params.leftMargin = view.fullscreenParams.leftMargin - (int)((float)view.fullscreenParams.leftMargin * f);
        params.topMargin = view.fullscreenParams.topMargin - (int)((float)view.fullscreenParams.topMargin * f);
        // The width and height grow to the screen size. For example, with stored width 480, screen
        // width 1080 and value 0.5, the width is 480 + 300 = 780, the same midpoint the collapse
        // step gives.
        params.width = view.fullscreenParams.width + (int)(f * (float)(point.x - view.fullscreenParams.width));
        params.height = view.fullscreenParams.height + (int)(f * (float)(point.y - view.fullscreenParams.height));
        view.setLayoutParams(params);
    }
}
