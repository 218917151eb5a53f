/*
 * Copies every attribute of each matching element into the caller's map, keyed by local name.
 */
package com.evsanor.pressreader.android.core;

import android.sax.StartElementListener;

import java.util.HashMap;

import org.xml.sax.Attributes;

final class AttributeMapListener implements StartElementListener {
    final HashMap attributesMap;

    AttributeMapListener(HashMap attributesMap) {
        this.attributesMap = attributesMap;
    }

    @Override
    public final void start(Attributes attrs) {
        int length = attrs.getLength();
        // The same map is used for every element, so a later attribute with the same name replaces
        // the earlier value.
        for (int i = 0; i < length; ++i) {
            attributesMap.put(attrs.getLocalName(i), attrs.getValue(i));
        }
    }
}
