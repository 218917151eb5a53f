/*
 * Orders publications for the Title sort. Ids listed in privateSortIds come first in their list
 * order; when that list is empty, titles starting with privateSortString come first instead.
 * Remaining ties put catalog-visible publications first, then compare sort titles without regard
 * to case.
 */
package com.evsanor.pressreader.android.localstore;

import com.evsanor.pressreader.android.core.catalog.Publication;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class NewspaperComparator implements Comparator {
    final LocalStoreNewspaperAdapter adapter;

    NewspaperComparator(LocalStoreNewspaperAdapter adapter2) {
        this.adapter = adapter2;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Publication lhs = (Publication) obj;
        Publication rhs = (Publication) obj2;
        Integer result = null;
        // The id list takes precedence, so the title prefix is never consulted while any private
        // ids are set.
        if (LocalStoreNewspaperAdapter.privateSortIds.length > 0) {
            List<String> sortIds = Arrays.asList(LocalStoreNewspaperAdapter.privateSortIds);
            String p1 = lhs.cid;
            String p2 = rhs.cid;
            boolean p1contains = sortIds.contains(p1);
            boolean p2contains = sortIds.contains(p2);
            if (p1contains && !p2contains) {
                result = -1;
            } else if (!p1contains && p2contains) {
                result = 1;
            } else if (p1contains && p2contains) {
                // Both listed: list position decides, e.g. with ids [x, y], y against x gives 1,
                // so x sorts first.
                result = Integer.valueOf(sortIds.indexOf(p1)).compareTo(Integer.valueOf(sortIds.indexOf(p2)));
            }
        } else if (LocalStoreNewspaperAdapter.privateSortString.length() > 0) {
            String p1 = lhs.title;
            String p2 = rhs.title;
            boolean p1startsWith = p1.startsWith(LocalStoreNewspaperAdapter.privateSortString);
            boolean p2startsWith = p2.startsWith(LocalStoreNewspaperAdapter.privateSortString);
            if (p1startsWith && !p2startsWith) {
                // Two titles that both have the prefix, or both lack it, stay tied and fall
                // through.
                result = -1;
            } else if (!p1startsWith && p2startsWith) {
                result = 1;
            }
        }
        // Only reached on a tie; a publication shown in the catalog sorts before one that is not.
        if (result == null && lhs.showInCatalog != rhs.showInCatalog) {
            result = lhs.showInCatalog ? -1 : 1;
        }
        if (result == null) {
            // Final fallback is the case-insensitive sort title.
            return lhs.getSortTitle().compareToIgnoreCase(rhs.getSortTitle());
        }
        return result.intValue();
    }
}
