/*
 * On each entry start element, the listener bumps a shared counter, parses the entry id and uses
 * the type attribute to decide whether to create a MyLibraryItem. Newspaper and purchase-advise
 * entries go into the newspapers list and update entries into the updates list. The new item is
 * parked in the shared holder so that text listeners fill it in; otherwise the holder is cleared
 * so they skip the entry. The counter value becomes each item's sequence, which records document
 * order.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ValueHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.xml.sax.Attributes;

final class NewspaperStartListener implements StartElementListener {
    final MyLibraryCatalog owner;
    final SimpleDateFormat dateFormat;
    final List ids;
    final List newspapers;
    final List updates;
    /** Running count of entries seen so far. */
    final ValueHolder rootHolder;
    final ValueHolder entryHolder;
    final ValueHolder newspaper;
    final Service service;

    NewspaperStartListener(
            final MyLibraryCatalog catalog,
            ValueHolder rootHolder,
            List newspapers,
            ValueHolder newspaper,
            List ids,
            List updates,
            SimpleDateFormat dateFormat,
            Service service) {
        owner = catalog;
        this.rootHolder = rootHolder;
        this.newspapers = newspapers;
        this.newspaper = newspaper;
        this.entryHolder = newspaper;
        this.ids = ids;
        this.updates = updates;
        this.dateFormat = dateFormat;
        this.service = service;
    }

    @Override // android.sax.StartElementListener
    public final void start(Attributes attrs) {
        // The counter rises for every entry, kept or not, so the third start element gets 3 even
        // if earlier ones were skipped. rootHolder must already hold a Long.
        rootHolder.value = (Long) rootHolder.value + 1L;
        String typeAttr = attrs.getValue("type");
        String idAttr = attrs.getValue("id");
        // A missing or non-numeric id throws here, before any list changes; a missing type throws
        // at the next check.
        long id = Long.parseLong(idAttr);
        if (typeAttr.equalsIgnoreCase("newspaper") ||
                typeAttr.equalsIgnoreCase("newspaper-purchase-advise")) {
            // A null list means that kind of entry is not collected, and its id is not recorded
            // either.
            if (newspapers == null) {
                newspaper.value = null;
            } else {
                newspaper.value = new MyLibraryItem();
                boolean b;
                if (typeAttr.equalsIgnoreCase("newspaper-purchase-advise")) {
                    b = true;
                } else {
                    b = false;
                }
                ((MyLibraryItem)newspaper.value).advice = b;
                newspapers.add((MyLibraryItem)newspaper.value);
                ids.add(id);
            }
        } else if (typeAttr.equalsIgnoreCase("newspaper-update")) {
            if (updates == null) {
                newspaper.value = null;
            } else {
                newspaper.value = new MyLibraryItem();
                updates.add((MyLibraryItem)newspaper.value);
                ids.add(id);
            }
        } else {
            // Entries of any other type get no item, but their ids are still recorded.
            newspaper.value = null;
            ids.add(id);
        }
        if (newspaper.value != null) {
            ((MyLibraryItem)newspaper.value).messageId = id;
            try {
                ((MyLibraryItem)newspaper.value).lastModifiedTime = dateFormat.parse(
                    attrs.getValue("sent-time")).getTime();
            } catch (ParseException e) {
                // When sent-time fails to parse, the item keeps its default lastModifiedTime and
                // the remaining fields are still set.
                e.printStackTrace();
            }
            ((MyLibraryItem)newspaper.value).serviceName = service.key;
            ((MyLibraryItem)newspaper.value).sequence = (Long) rootHolder.value;
        }
    }
}
