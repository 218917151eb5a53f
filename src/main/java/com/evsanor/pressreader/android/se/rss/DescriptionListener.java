/*
 * Stores an item's description as plain text, using Html.fromHtml to drop markup and decode
 * entities. Article.getBody prefers this value over the story content when it is not empty.
 */
package com.evsanor.pressreader.android.se.rss;

import android.sax.EndTextElementListener;
import android.text.Html;

import com.evsanor.pressreader.android.core.ValueHolder;

final class DescriptionListener implements EndTextElementListener {

    final RssParser.FeedLoader loader;
    final ValueHolder holderArticle;

    DescriptionListener(RssParser.FeedLoader loader, ValueHolder holderArticle) {

        this.loader = loader;
        this.holderArticle = holderArticle;
    }

    @Override
    public final void end(String text) {
        ((RssParser.Article) holderArticle.value).description = Html.fromHtml(text).toString();
    }
}
