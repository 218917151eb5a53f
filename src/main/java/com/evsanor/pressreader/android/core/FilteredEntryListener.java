/*
 * Builds an AdItem from each matching element's attributes and appends it to the caller's list
 * only when its hasUrl flag is set.
 */
package com.evsanor.pressreader.android.core;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.ads.AdItem;

import java.util.List;

import org.xml.sax.Attributes;

final class FilteredEntryListener implements StartElementListener {
    final List items;

    FilteredEntryListener(List items) {
        this.items = items;
    }

    @Override
    public final void start(Attributes attrs) {
        AdItem item = new AdItem(attrs);
        if (item.hasUrl) {
            items.add(item);
        }
    }
}
