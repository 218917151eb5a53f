/*
 * Runnable that fades a view from fully opaque to fully transparent over one second at a constant
 * rate.
 */
package com.evsanor.pressreader.android;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

final class FadeOutRunnable
    implements Runnable
{

    final Radio radio;
    final View view;

    FadeOutRunnable(Radio radio1, View view1)
    {
        super();
        radio = radio1;
        view = view1;
    }

    public final void run()
    {
        // Only alpha is animated, so after the fade the view keeps its visibility and still takes
        // up its space in the layout.
        android.animation.ObjectAnimator objectanimator = ObjectAnimator.ofFloat(view, "alpha", new float[] {
            1.0F, 0.0F
        }).setDuration(1000L);
        objectanimator.setInterpolator(new LinearInterpolator());
        objectanimator.start();
    }
}
