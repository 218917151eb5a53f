/*
 * Routes an element's text by the entry's runtime type: a BasicPricedItem takes it as its price,
 * and any other entry takes it as its rating.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.catalog.BasicPricedItem;
import com.evsanor.pressreader.android.core.catalog.PricedItem;
import com.evsanor.pressreader.android.core.catalog.RatedEntry;

final class CatalogDispatchListener implements EndTextElementListener {
    final PricedItem catalogField;


    CatalogDispatchListener(PricedItem item) {
        catalogField = item;
    }

    @Override
    public final void end(String body) {
        // Any entry that is neither a BasicPricedItem nor a RatedEntry throws ClassCastException
        // at the else cast.
        if (catalogField instanceof BasicPricedItem)
            ((BasicPricedItem) catalogField).setPrice(body);
        else
            ((RatedEntry) catalogField).setRating(body);
    }
}
