/*
 * Orders Publication objects by rate from highest to lowest by comparing the second argument's
 * rate with the first's. Example: rates 3 and 7 put the rate-7 publication first.
 */
package com.evsanor.pressreader.android.core.catalog.database;

import com.evsanor.pressreader.android.core.catalog.Publication;

import java.util.Comparator;

final class OrderComparator implements Comparator
{

    final NewspaperDao dao;
    OrderComparator(NewspaperDao newspaperdao)
    {
        this.dao = newspaperdao;
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        Publication dc = (Publication)obj;
        Publication dc1 = (Publication)obj1;
        return Integer.valueOf(dc1.rate).compareTo(Integer.valueOf(dc.rate));
    }
}
