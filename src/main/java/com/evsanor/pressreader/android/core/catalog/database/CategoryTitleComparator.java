/*
 * Orders Region2 objects by displayName with the given Collator, giving locale-aware alphabetical
 * order; both arguments must be Region2 or a ClassCastException is thrown.
 */
package com.evsanor.pressreader.android.core.catalog.database;

import com.evsanor.pressreader.android.core.catalog.Region2;

import java.text.Collator;
import java.util.Comparator;

final class CategoryTitleComparator implements Comparator
{
    final NewspaperDao dao;
    final Collator collator;

    CategoryTitleComparator(NewspaperDao dao, Collator collator)
    {
        this.dao = dao;
        this.collator = collator;

    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        Region2 dc = (Region2)obj;
        Region2 dc1 = (Region2)obj1;
        return collator.compare(dc.displayName, dc1.displayName);
    }
}
