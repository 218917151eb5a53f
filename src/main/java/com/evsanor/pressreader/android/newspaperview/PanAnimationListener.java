/*
 * Keeps the view's pan flag true from the start to the end of a pan animation; repeats change
 * nothing.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.animation.Animation;

final class PanAnimationListener implements Animation.AnimationListener {
    final BaseRenderView view;

    PanAnimationListener(final BaseRenderView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
        view.panAnimating = true;
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        // ClearFlagsAnimation can also reset this flag.
        view.panAnimating = false;
    }
}
