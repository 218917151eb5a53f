/*
 * Stores the text of an item's creator element as the current article's author string. This is
 * separate from the category-keyed Author grouping.
 */
package com.evsanor.pressreader.android.se.rss;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class CreatorListener implements EndTextElementListener {

    final RssParser.FeedLoader loader;
    final ValueHolder holderArticle;

    CreatorListener(RssParser.FeedLoader loader, ValueHolder holderArticle) {

        this.loader = loader;
        this.holderArticle = holderArticle;
    }

    @Override
    public final void end(String name) {
        ((RssParser.Article) holderArticle.value).author = name;
    }
}
