/*
 * An ArrayList of strings holding exactly one element at construction, the given item, which is
 * also kept in the item field.
 */
package com.evsanor.pressreader.android.core.analytics.readingmap;

import java.util.ArrayList;

public final class SingleItemList extends ArrayList<String> {
    final ReadingMapUploader owner;

    public SingleItemList(ReadingMapUploader readingMapUploader, String item) {
        this.owner = readingMapUploader;
        this.item = item;
        add(item);
    }

    final String item;
}
