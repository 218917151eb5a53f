/*
 * Orders Country objects by name with the given Collator, except that a country whose isoCode is
 * "_i" sorts before every other country.
 */
package com.evsanor.pressreader.android.core.catalog.database;

import com.evsanor.pressreader.android.core.catalog.Country;

import java.text.Collator;
import java.util.Comparator;

final class CountryNameComparator implements Comparator
{

    final NewspaperDao dao;
    final Collator collator;

    CountryNameComparator(NewspaperDao dao, Collator collator)
    {
        this.dao = dao;
        this.collator = collator;
    }

    @Override
    public final int compare(Object o, Object o1)
    {
        Country country1 = (Country)o;
        Country country2 = (Country)o1;
        // The first argument is checked first, so when both carry "_i" the result is -1.
        if("_i".equals(country1.isoCode))
        {
            return -1;
        } else
        {
            return !"_i".equals(country2.isoCode) ? collator.compare(country1.name, country2.name) : 1;
        }
    }
}
