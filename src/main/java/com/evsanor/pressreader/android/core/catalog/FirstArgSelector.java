/*
 * Zip selector that returns its first list and ignores the second argument, so in fetchItems the
 * latest read issues only delay the emission.
 */
package com.evsanor.pressreader.android.core.catalog;

import java.util.List;

import rx.functions.Func2;

final class FirstArgSelector implements Func2<List<Publication>, Object, List<Publication>> {
    final CatalogManager manager;

    FirstArgSelector(CatalogManager catalogManager) {
        manager = catalogManager;
    }

    @Override
    public final List<Publication> call(List<Publication> items, Object latestItems) {
        return items;
    }
}
