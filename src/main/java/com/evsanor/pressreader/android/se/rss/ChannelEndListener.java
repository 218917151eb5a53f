/*
 * Runs when each channel element ends: it adds that channel's section to the loader's parser and
 * advances the shared position counter.
 */
package com.evsanor.pressreader.android.se.rss;

import android.sax.EndElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class ChannelEndListener implements EndElementListener {

    final RssParser.FeedLoader loader;
    final ValueHolder holderSection;
    final ValueHolder holderPosition;


    ChannelEndListener(RssParser.FeedLoader loader, ValueHolder holderSection,
                       ValueHolder holderPosition) {

        this.loader = loader;
        this.holderSection = holderSection;
        this.holderPosition = holderPosition;
    }

    @Override
    public final void end() {
        // Only sections that contain articles are kept
        if (((RssParser.Section)holderSection.value).getArticles().size() != 0) {
            loader.parser.sections.add((RssParser.Section) holderSection.value);
            // The counter moves only for kept sections, so positions have no gaps. For example,
            // channels with 3, 0 and 5 items give sections at positions 0 and 1.
            holderPosition.value = ((Integer) holderPosition.value) + 1;
        }
    }
}
