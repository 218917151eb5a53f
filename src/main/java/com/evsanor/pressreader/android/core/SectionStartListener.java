/*
 * Creates a new FilterState for each matching element. Its name comes from expunge-id or, if that
 * is absent, expunge-version, and its count comes from issue-version. The state is appended to the
 * caller's list and kept in the holder, so that ArticleDateListener can set its date.
 */
package com.evsanor.pressreader.android.core;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.catalog.FilterState;

import java.util.List;

import org.xml.sax.Attributes;

final class SectionStartListener implements StartElementListener {
    final ValueHolder holder;
    final List sections;

    SectionStartListener(ValueHolder holder, List sections) {
        this.holder = holder;
        this.sections = sections;
    }

    @Override
    public final void start(Attributes attrs) {
        holder.value = new FilterState();
        // getIndex returns -1 for an absent attribute; if neither attribute is present, the name
        // is left unset.
        if (attrs.getIndex("expunge-id") != -1) {
            ((FilterState) holder.value).name = attrs.getValue("expunge-id");
        } else if (attrs.getIndex("expunge-version") != -1) {
            ((FilterState) holder.value).name = attrs
                                                    .getValue("expunge-version");
        }
        try {
            ((FilterState) holder.value).count = Integer
                                                     .parseInt(attrs.getValue("issue-version"));
        } catch (NumberFormatException e) {
            // count stays unset when the version is missing or invalid
        }

        // The state is added even when no name or count was found.
        sections.add(holder.value);
    }
}
