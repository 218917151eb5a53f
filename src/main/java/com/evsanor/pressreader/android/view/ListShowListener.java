/*
 * Animation listener that makes the layout's current list visible as the animation starts; end and
 * repeat do nothing.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Makes the list visible when its fade-in starts, so the fade can be seen.
 */
final class ListShowListener implements Animation.AnimationListener {
    final ListLayoutBase layout;

    ListShowListener(ListLayoutBase layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // A list still hidden when the fade-in begins would not be drawn, so visibility is set
        // first.
        layout.setCurrentListVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
