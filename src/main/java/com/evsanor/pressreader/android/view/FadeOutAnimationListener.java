/*
 * Animation listener that calls finishHide on the article root, reached through the
 * ArticleFadeRunnable it was built with, once the fade-out ends.
 */
package com.evsanor.pressreader.android.view;

import android.view.animation.Animation;

/**
 * Hides the article view once its fade-out ends.
 */
final class FadeOutAnimationListener implements Animation.AnimationListener {
    final ArticleFadeRunnable parent;

    FadeOutAnimationListener(ArticleFadeRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Runs at the end, not the start, so the view stays shown while it fades.
        parent.webViewRoot.finishHide();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
