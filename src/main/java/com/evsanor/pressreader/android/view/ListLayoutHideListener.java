/*
 * Animation listener that sets the layout's progress bar to GONE when the animation ends; start
 * and repeat do nothing.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the loading indicator when its fade-out ends.
 */
final class ListLayoutHideListener implements Animation.AnimationListener {
    final ListLayoutBase layout;

    ListLayoutHideListener(ListLayoutBase layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Done at the end so the fade can be seen; GONE also frees the space the bar took.
        layout.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
