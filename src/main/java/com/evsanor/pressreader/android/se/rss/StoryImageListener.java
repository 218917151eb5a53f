/*
 * Copies the text of an item's storyimageUrl element, spelled with a lowercase i, into the current
 * article's storyImageUrl field as it stands.
 */
package com.evsanor.pressreader.android.se.rss;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class StoryImageListener implements EndTextElementListener {

    final RssParser.FeedLoader loader;
    final ValueHolder holderArticle;

    StoryImageListener(RssParser.FeedLoader loader, ValueHolder holderArticle) {

        this.loader = loader;
        this.holderArticle = holderArticle;
    }

    @Override
    public final void end(String url) {
        ((RssParser.Article) holderArticle.value).storyImageUrl = url;
    }
}
