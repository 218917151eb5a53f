/*
 * Keeps an item's pubDate text as a raw string on the current article. No date parsing happens
 * here, so whatever format the feed uses is passed through.
 */
package com.evsanor.pressreader.android.se.rss;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class PubDateListener implements EndTextElementListener {

    final RssParser.FeedLoader loader;
    final ValueHolder holderArticle;

    PubDateListener(RssParser.FeedLoader loader, ValueHolder holderArticle) {

        this.loader = loader;
        this.holderArticle = holderArticle;
    }

    @Override
    public final void end(String pubDate) {
        ((RssParser.Article) holderArticle.value).pubDate = pubDate;
    }
}
