/*
 * Orders Language objects by displayName using the supplied Collator, so sorting follows that
 * collator's locale rules rather than raw character codes.
 */
package com.evsanor.pressreader.android.core.catalog.database;

import com.evsanor.pressreader.android.core.catalog.Language;

import java.text.Collator;
import java.util.Comparator;

final class AdNameComparator implements Comparator
{
    final NewspaperDao dao;
    final Collator collator;

AdNameComparator(NewspaperDao dao, Collator collator)
{
        this.dao = dao;
        this.collator = collator;

}

@Override
public final int compare(Object obj, Object obj1)
        {
        // Both arguments must be Language instances; anything else throws ClassCastException.
        Language hl1 = (Language)obj;
        Language hl2 = (Language)obj1;
        return collator.compare(hl1.displayName, hl2.displayName);
        }
        }
