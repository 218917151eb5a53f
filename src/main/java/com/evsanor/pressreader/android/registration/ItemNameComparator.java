/*
 * Orders Country objects by their name using the supplied Collator, so sorting follows the
 * collator's locale rules rather than raw character codes.
 */
package com.evsanor.pressreader.android.registration;

import com.evsanor.pressreader.android.core.catalog.Country;

import java.text.Collator;
import java.util.Comparator;

final class ItemNameComparator
    implements Comparator
{
    final Collator collator;

    ItemNameComparator(Collator collator)
    {
        this.collator = collator;
    }

    public final int compare(Object obj, Object obj1)
    {
        obj = (Country)obj;
        obj1 = (Country)obj1;
        // Both arguments must be Country instances, because anything else fails the cast with a
        // ClassCastException.
        return collator.compare(((Country) (obj)).name, ((Country) (obj1)).name);
    }
}
