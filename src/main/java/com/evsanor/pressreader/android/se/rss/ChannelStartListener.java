/*
 * Runs when each channel element starts. It puts a fresh Section in the shared section holder, so
 * the title, item and end listeners of that channel all write to it.
 */
package com.evsanor.pressreader.android.se.rss;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.server.IntParser;

import org.xml.sax.Attributes;

final class ChannelStartListener implements StartElementListener {

    final RssParser.FeedLoader loader;
    final ValueHolder holderSection;
    final ValueHolder holderPosition;

    ChannelStartListener(RssParser.FeedLoader loader, ValueHolder holderSection,
                         ValueHolder holderPosition) {

        this.loader = loader;
        this.holderSection = holderSection;
        this.holderPosition = holderPosition;
    }

    @Override
    public final void start(Attributes attributes) {
        // Position is the number of sections kept so far, read from the counter that
        // ChannelEndListener advances. Featured comes from the channel's featured attribute.
        holderSection.value = new RssParser.Section();
        ((RssParser.Section) holderSection.value).setFeatured(IntParser.parseBoolean(attributes.getValue("featured")));
        ((RssParser.Section) holderSection.value).setPosition((Integer) holderPosition.value);
    }
}
