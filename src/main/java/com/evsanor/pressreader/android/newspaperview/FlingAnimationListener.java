/*
 * Keeps the view's fling flag true from the start to the end of a fling animation, so other code
 * can tell that a fling is running.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.animation.Animation;

final class FlingAnimationListener implements Animation.AnimationListener {
    final BaseRenderView view;

    FlingAnimationListener(final BaseRenderView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
        view.flingAnimating = true;
    }

    /**
     * Repeats leave the flag unchanged; it changes only at the start and the end.
     */
    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        view.flingAnimating = false;
    }
}
