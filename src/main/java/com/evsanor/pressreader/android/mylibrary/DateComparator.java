/*
 * Orders library items newest first by comparing the right item's date to the left one's; a null
 * date throws.
 */
package com.evsanor.pressreader.android.mylibrary;

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

import java.util.Comparator;

final class DateComparator implements Comparator<MyLibraryItem>
{

    @Override
    public final int compare(MyLibraryItem lhs, MyLibraryItem rhs) {
        return rhs.getDate().compareTo(lhs.getDate());
    }
}
