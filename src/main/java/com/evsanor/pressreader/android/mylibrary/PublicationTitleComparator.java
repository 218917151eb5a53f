/*
 * Sorts groups of library items by the title of each group's first item; every group must be
 * non-empty, because get(0) throws on an empty list.
 */
package com.evsanor.pressreader.android.mylibrary;

import com.evsanor.pressreader.android.mylibrary.LibraryItem.ItemList;

import java.util.Comparator;

final class PublicationTitleComparator implements Comparator<ItemList>
{
    final MyLibraryFilterAdapter owner;

    PublicationTitleComparator(MyLibraryFilterAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(ItemList lhs, ItemList rhs) {
        return (lhs.get(0)).issue.getTitle().compareTo((rhs.get(0)).issue.getTitle());
    }
}
