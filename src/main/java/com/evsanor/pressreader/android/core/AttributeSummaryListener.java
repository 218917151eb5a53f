/*
 * Builds a SplashConfig from each matching element's attributes and appends it to the caller's
 * list in document order, keeping every element.
 */
package com.evsanor.pressreader.android.core;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.ads.SplashConfig;

import java.util.List;

import org.xml.sax.Attributes;

final class AttributeSummaryListener implements StartElementListener {
    final List items;

    AttributeSummaryListener(List items) {
        this.items = items;
    }

    @Override
    public final void start(Attributes attrs) {
        SplashConfig item = new SplashConfig(attrs);
        items.add(item);
    }
}
