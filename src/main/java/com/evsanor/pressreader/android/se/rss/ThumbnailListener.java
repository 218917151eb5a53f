/*
 * Copies the text of an item's thumbnailUrl element into the current article's public thumbnailUrl
 * field. The value is neither checked nor resolved.
 */
package com.evsanor.pressreader.android.se.rss;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class ThumbnailListener implements EndTextElementListener {

    final RssParser.FeedLoader loader;
    final ValueHolder holderArticle;

    ThumbnailListener(RssParser.FeedLoader loader, ValueHolder holderArticle) {

        this.loader = loader;
        this.holderArticle = holderArticle;
    }

    @Override
    public final void end(String url) {
        ((RssParser.Article) holderArticle.value).thumbnailUrl = url;
    }
}
