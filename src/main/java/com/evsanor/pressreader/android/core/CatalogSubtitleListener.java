/*
 * Stores an element's text as the second rating of the catalog entry given at construction; the
 * entry must be a RatedEntry for the cast to succeed.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.catalog.PricedItem;
import com.evsanor.pressreader.android.core.catalog.RatedEntry;

final class CatalogSubtitleListener implements EndTextElementListener {
    final PricedItem catalogField;

    CatalogSubtitleListener(PricedItem item) {
        catalogField = item;
    }

    @Override
    public final void end(String body) {
        ((RatedEntry) catalogField).setRatingTwo(body);
    }
}
