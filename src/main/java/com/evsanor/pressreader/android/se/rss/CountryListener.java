/*
 * Copies the text of an item's country element into the current article, which ItemStartListener
 * placed in the shared article holder.
 */
package com.evsanor.pressreader.android.se.rss;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class CountryListener implements EndTextElementListener {

    final RssParser.FeedLoader loader;
    final ValueHolder holderArticle;

    CountryListener(RssParser.FeedLoader loader, ValueHolder holderArticle) {

        this.loader = loader;
        this.holderArticle = holderArticle;
    }

    @Override
    public final void end(String name) {
        ((RssParser.Article) holderArticle.value).country = name;
    }
}
