/*
 * Runs when an item's category element ends. It appends the category text to the current article's
 * category list. It also files the article under an RssParser.Author entry in the loader's
 * authorsByName map, keyed by that category and created on first use.
 */
package com.evsanor.pressreader.android.se.rss;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

import java.util.ArrayList;

final class CategoryListener implements EndTextElementListener {

    final RssParser.FeedLoader loader;
    final ValueHolder holderArticle;

    CategoryListener(RssParser.FeedLoader loader, ValueHolder holderArticle) {

        this.loader = loader;
        this.holderArticle = holderArticle;
    }

    @Override
    public final void end(String name) {
        // The list is created only here, so an article with no category elements keeps categories
        // as null.
        if (((RssParser.Article) holderArticle.value).categories == null) {
            ((RssParser.Article) holderArticle.value).categories = new ArrayList<String>();
        }
        ((RssParser.Article) holderArticle.value).categories.add(name);

        // Group the article under the entry keyed by this category
        RssParser.Author author = loader.authorsByName.get(name);
        if (author != null) {
            author.getArticles().add((RssParser.Article) holderArticle.value);
        } else {
            author = new RssParser.Author();
            author.title = name;
            author.getArticles().add((RssParser.Article) holderArticle.value);
            loader.authorsByName.put(name, author);
        }
    }
}
