/*
 * Handles the start of a list-item element during SAX parsing by creating a Command and
 * registering it, so the matching text listener can fill it in.
 */
package com.evsanor.pressreader.android.core;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class ListItemStartListener implements StartElementListener {

    final HttpRequestHelper helper;
    final ValueHolder state;

    ListItemStartListener(HttpRequestHelper helper, ValueHolder state) {
        this.helper = helper;
        this.state = state;
    }

    @Override
    public final void start(Attributes attr) {
        // Enum.valueOf throws when the name attribute is missing or names no Command.Type.
        state.value = new HttpRequestHelper.Command();
        ((HttpRequestHelper.Command) state.value).type = HttpRequestHelper.Command.Type.valueOf(attr.getValue("name"));
        // The command is registered at element start, so its data is still empty until
        // ListItemTextListener runs on the same object through state.
        HttpRequestHelper.commands.add((HttpRequestHelper.Command) state.value);
    }
}
