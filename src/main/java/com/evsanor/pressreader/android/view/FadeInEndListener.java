/*
 * Animation listener that clears the article root's isShowing flag when the fade-in ends; start
 * and repeat do nothing.
 */
package com.evsanor.pressreader.android.view;

import android.view.animation.Animation;

/**
 * Ends a fade-in of the article view, so the next show or hide may start.
 */
final class FadeInEndListener implements Animation.AnimationListener {
    final ArticleHtmlWebViewRoot webViewRoot;

    FadeInEndListener(ArticleHtmlWebViewRoot webViewRoot) {
        this.webViewRoot = webViewRoot;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Cleared only at the end, so the flag stays set for the whole fade-in.
        webViewRoot.isShowing = false;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
