/*
 * Orders FilterState items by date, newest first, because the right-hand date is compared against
 * the left-hand one.
 */
package com.evsanor.pressreader.android.core;

import com.evsanor.pressreader.android.core.catalog.FilterState;

import java.util.Comparator;

final class ArticleDateComparator implements Comparator {
    @Override
    public final int compare(Object lhsObj, Object rhsObj) {
        FilterState lhs = (FilterState) lhsObj;
        FilterState rhs = (FilterState) rhsObj;
        // Both dates must be set, since compareTo is called on rhs.date with lhs.date as its
        // argument.
        return rhs.date.compareTo(lhs.date);
    }
}
