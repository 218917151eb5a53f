/*
 * Stores an item's story_content element as plain text after Html.fromHtml. Article.getBody falls
 * back to this value when the description is empty.
 */
package com.evsanor.pressreader.android.se.rss;

import android.sax.EndTextElementListener;
import android.text.Html;

import com.evsanor.pressreader.android.core.ValueHolder;

final class StoryContentListener implements EndTextElementListener {

    final RssParser.FeedLoader loader;
    final ValueHolder holderArticle;

    StoryContentListener(RssParser.FeedLoader loader, ValueHolder holderArticle) {

        this.loader = loader;
        this.holderArticle = holderArticle;
    }

    @Override
    public final void end(String body) {
        ((RssParser.Article) holderArticle.value).storyContent = Html.fromHtml(body).toString();
    }
}
