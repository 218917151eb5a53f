/*
 * Stores an item's title as plain text in the article's text field, which TextItem.getTitle
 * returns. Html.fromHtml first strips tags and decodes entities.
 */
package com.evsanor.pressreader.android.se.rss;

import android.sax.EndTextElementListener;
import android.text.Html;

import com.evsanor.pressreader.android.core.ValueHolder;

final class ItemTitleListener implements EndTextElementListener {

    final RssParser.FeedLoader loader;
    final ValueHolder holderArticle;

    ItemTitleListener(RssParser.FeedLoader loader, ValueHolder holderArticle) {

        this.loader = loader;
        this.holderArticle = holderArticle;
    }

    @Override
    public final void end(String name) {
        ((RssParser.Article) holderArticle.value).text = Html.fromHtml(name).toString();
    }
}
