/*
 * Keeps the view's scroll flag true from the start to the end of a scroll animation, so other code
 * can tell that a scroll is running.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.animation.Animation;

final class ScrollAnimationListener implements Animation.AnimationListener {
    final BaseRenderView view;

    ScrollAnimationListener(final BaseRenderView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
        view.scrollAnimating = true;
    }

    /**
     * Repeats leave the flag unchanged.
     */
    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        view.scrollAnimating = false;
    }
}
