/*
 * Receives comment-count updates from the SignalR proxy, keyed by article id, and redraws the
 * pages.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.pagedata.Article;

final class CommentCountCallback implements NewspaperView.SignalRProxy.Callback {
    final SignalRProxyLoader loader;
    
    @Override
    public final void onCall(String s, String s1) {
        // Ids not found in the issue layout are ignored. A non-numeric count string throws
        // NumberFormatException.
        Article article = loader.view.issue.layout.findArticle(s);
        if (article != null) {
            article.commentCount = Integer.valueOf(s1);
            // Layers are invalidated before postInvalidate requests the redraw, so the new count
            // is drawn.
            loader.view.renderView.getDisplayBox().invalidateLayers();
            loader.view.renderView.postInvalidate();
        }
    }

    CommentCountCallback(SignalRProxyLoader signalrproxyloader) {
        loader = signalrproxyloader;
    }
}
