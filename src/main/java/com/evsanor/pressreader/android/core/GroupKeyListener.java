/*
 * Records an element's text as the current group key and creates an empty list the first time that
 * key appears, so later issue listeners have a list to append to.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

final class GroupKeyListener implements EndTextElementListener {
    final LinkedHashMap groups;
    final ValueHolder holder;

    GroupKeyListener(LinkedHashMap groups, ValueHolder holder) {
        this.groups = groups;
        this.holder = holder;
    }

    @Override
    public final void end(String body) {
        // A repeated key keeps its existing list and its original insertion position in the
        // LinkedHashMap.
        if (!groups.containsKey(body)) {
            groups.put(body, new ArrayList());
        }
        this.holder.value = body;
    }
}
