/*
 * Sets an element's text as the name of the catalog entry given at construction; it works on any
 * PricedItem without a cast.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.catalog.PricedItem;

final class CatalogTextListener implements EndTextElementListener {
    final PricedItem catalogField;

    CatalogTextListener(PricedItem item) {
        catalogField = item;
    }

    @Override
    public final void end(String body) {
        catalogField.setName(body);
    }
}
