/*
 * Creates a new Article for every item element and puts it in the shared holder, so the item's
 * child listeners fill this object and not the previous one.
 */
package com.evsanor.pressreader.android.se.rss;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

import org.xml.sax.Attributes;

final class ItemStartListener implements StartElementListener {

    final RssParser.FeedLoader loader;
    final ValueHolder holderArticle;

    ItemStartListener(RssParser.FeedLoader loader, ValueHolder holderArticle) {

        this.loader = loader;
        this.holderArticle = holderArticle;
    }

    @Override
    public final void start(Attributes attributes) {
        holderArticle.value = new RssParser.Article();
    }
}
