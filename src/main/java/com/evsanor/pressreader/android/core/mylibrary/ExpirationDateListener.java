/*
 * SAX end-text listener that writes a parsed date into the item the message parser currently
 * holds.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Parses the message's expiration-date (yyyy-MM-dd) into the current item; a bad date is logged
 * and leaves the item's date unchanged.
 */
final class ExpirationDateListener implements EndTextElementListener {
    final MyLibraryCatalog parent;
    final ValueHolder<MyLibraryItem> item;

    ExpirationDateListener(MyLibraryCatalog catalog, ValueHolder<MyLibraryItem> holder) {
        parent = catalog;
        item = holder;
    }

    @Override
    public final void end(String body) {
        // When there is no current item, the element's text is dropped.
        if (item.value != null) {
            try {
                // A fresh format is made on each call because SimpleDateFormat is not thread-safe.
                // The US locale keeps parsing fixed, and the resulting date is midnight in the
                // device's time zone.
                item.value.expirationDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(body);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
