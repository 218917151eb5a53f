/*
 * Stores an element's text as the third rating of the catalog entry given at construction; the
 * entry must be a RatedEntry or the cast throws ClassCastException.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.catalog.PricedItem;
import com.evsanor.pressreader.android.core.catalog.RatedEntry;

final class CatalogDateListener implements EndTextElementListener {
    final PricedItem catalogField;

    CatalogDateListener(PricedItem item) {
        catalogField = item;
    }

    @Override
    public final void end(String body) {
        ((RatedEntry) catalogField).setRatingThree(body);
    }
}
