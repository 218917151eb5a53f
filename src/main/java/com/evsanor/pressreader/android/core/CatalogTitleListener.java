/*
 * Stores an element's text as the rating of the catalog entry given at construction; the entry
 * must be a RatedEntry, otherwise the cast throws.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.catalog.PricedItem;
import com.evsanor.pressreader.android.core.catalog.RatedEntry;

final class CatalogTitleListener implements EndTextElementListener {
    final PricedItem catalogField;

    CatalogTitleListener(PricedItem item) {
        catalogField = item;
    }

    @Override
    public final void end(String body) {
        ((RatedEntry) catalogField).setRating(body);
    }
}
