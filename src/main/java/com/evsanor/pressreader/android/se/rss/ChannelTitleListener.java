/*
 * Stores the text of a channel's own title element as the current section's title. Item titles go
 * to ItemTitleListener, because this listener is bound only to channel/title.
 */
package com.evsanor.pressreader.android.se.rss;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class ChannelTitleListener implements EndTextElementListener {

    final RssParser.FeedLoader loader;
    final ValueHolder holderSection;

    ChannelTitleListener(RssParser.FeedLoader loader, ValueHolder holderSection) {

        this.loader = loader;
        this.holderSection = holderSection;
    }

    @Override
    public final void end(String name) {
        ((RssParser.Section) holderSection.value).title = name;
    }
}
