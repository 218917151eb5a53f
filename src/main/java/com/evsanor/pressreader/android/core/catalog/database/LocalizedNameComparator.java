/*
 * Orders NewspaperDao.TypeCount entries by their type's getLocalizedName() using the given
 * Collator, so lists of types sort alphabetically for the collator's locale. Both arguments must
 * be TypeCount or a ClassCastException is thrown.
 */
package com.evsanor.pressreader.android.core.catalog.database;

import java.text.Collator;
import java.util.Comparator;

final class LocalizedNameComparator implements Comparator
{

    final NewspaperDao dao;
    final Collator collator;

    LocalizedNameComparator(NewspaperDao dao, Collator collator)
    {
        this.dao = dao;
        this.collator = collator;
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        NewspaperDao.TypeCount typecount = (NewspaperDao.TypeCount)obj;
        NewspaperDao.TypeCount typecount1 = (NewspaperDao.TypeCount)obj1;
        return collator.compare(typecount.type.getLocalizedName(), typecount1.type.getLocalizedName());
    }
}
