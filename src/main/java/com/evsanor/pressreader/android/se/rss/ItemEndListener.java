/*
 * Runs when each item ends and appends the finished article to the current channel's section. A
 * section that gets no article here is later dropped by ChannelEndListener.
 */
package com.evsanor.pressreader.android.se.rss;

import android.sax.EndElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class ItemEndListener implements EndElementListener {

    final RssParser.FeedLoader loader;
    final ValueHolder holderSection;
    final ValueHolder holderArticle;

    ItemEndListener(RssParser.FeedLoader loader, ValueHolder holderSection,
                    ValueHolder holderArticle) {

        this.loader = loader;
        this.holderSection = holderSection;
        this.holderArticle = holderArticle;
    }

    @Override
    public final void end() {
        ((RssParser.Section) holderSection.value).getArticles().add((RssParser.Article) holderArticle.value);
    }
}
