/*
 * Builds a Publication from each matching element's attributes and appends it to the caller's list
 * in document order, with no filtering.
 */
package com.evsanor.pressreader.android.core;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.ads.Publication;

import java.util.List;

import org.xml.sax.Attributes;

final class AttributeEntryListener implements StartElementListener {
    final List items;

    AttributeEntryListener(List items) {
        this.items = items;
    }

    @Override
    public final void start(Attributes attrs) {
        Publication item = new Publication(attrs);
        items.add(item);
    }
}
