/*
 * At each publication element, looks up the matching map entry by its name attribute and makes it
 * current in the shared holder. It resets that entry's pending version and URL list so the
 * element's URLs are collected afresh.
 */
package com.evsanor.pressreader.android.core;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.resources.OfflineResource;

import java.util.Map;

import org.xml.sax.Attributes;

final class PublicationStartListener implements StartElementListener {
    final ValueHolder holder;
    final Map publications;

    PublicationStartListener(ValueHolder holder, Map publications) {
        this.holder = holder;
        this.publications = publications;
    }

    @Override
    public final void start(Attributes attributes) {
        String title = attributes.getValue("name");
        String version = attributes.getValue("version");

        // An unknown name stores null, which makes the text listener skip this element's URLs.
        holder.value = publications.get(title);
        if (((OfflineResource) holder.value) != null) {
            ((OfflineResource) holder.value).pendingVersion = version == null ? "" : version;
            ((OfflineResource) holder.value).urls.clear();
        }
    }
}
