/*
 * Orders Country objects by name with the given Collator, so sorting follows locale rules rather
 * than raw character codes.
 */
package com.evsanor.pressreader.android.core.catalog;

import java.text.Collator;
import java.util.Comparator;

final class CollatorComparator implements Comparator {

    final Collator collator;

    CollatorComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public final int compare(Object _a, Object _b) {
        // Both arguments must be Country instances; anything else throws ClassCastException.
        Country a = (Country) _a;
        Country b = (Country) _b;
        return collator.compare(a.name, b.name);
    }
}
