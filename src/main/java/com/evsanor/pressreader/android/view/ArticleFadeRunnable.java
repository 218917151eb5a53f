/*
 * Reports an article show or hide to the root's listener, if one is set. For a show it makes the
 * container visible and runs a 500 ms linear alpha animation from 1 to 0 on the root view, with a
 * FadeOutAnimationListener that holds this runnable; for a hide it calls finishHide directly.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;

import com.evsanor.pressreader.android.core.pagedata.Article;

final class ArticleFadeRunnable implements Runnable {
    ArticleFadeRunnable(ArticleHtmlWebViewRoot webViewRoot2, Article article, boolean hide2, boolean refresh2) {
        webViewRoot = webViewRoot2;
        item = article;
        hide = hide2;
        refresh = refresh2;
    }

    @Override
    public final void run() {
        if (webViewRoot.listener != null) {
            webViewRoot.listener.onShowArticle(item, hide, refresh);
        }
        if (!hide) {
            webViewRoot.container.setVisibility(View.VISIBLE);
            AlphaAnimation a = new AlphaAnimation(1.0f, 0.0f);
            a.setDuration(500);
            a.setInterpolator(new LinearInterpolator());
            a.setAnimationListener(new FadeOutAnimationListener(this));
            // Stops any animation already on the view, so this fade starts from full alpha.
            webViewRoot.getView().clearAnimation();
            webViewRoot.getView().startAnimation(a);
            return;
        }
        webViewRoot.finishHide();
    }

    final ArticleHtmlWebViewRoot webViewRoot;
    final boolean hide;
    final Article item;
    final boolean refresh;
}
