/*
 * Keeps the view's zoom flag true from the start to the end of a zoom animation, so other code can
 * tell that a zoom is running.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.animation.Animation;

final class ZoomAnimationListener implements Animation.AnimationListener {
    final BaseRenderView view;

    ZoomAnimationListener(final BaseRenderView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
        view.zoomAnimating = true;
    }

    /**
     * Repeats leave the flag unchanged.
     */
    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        view.zoomAnimating = false;
    }
}
