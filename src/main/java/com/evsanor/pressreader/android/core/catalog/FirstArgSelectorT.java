/*
 * Zip selector that returns the first list and drops the second, so in FilterSmallListFunc the
 * issue dates request only delays the catalog list.
 */
package com.evsanor.pressreader.android.core.catalog;

import java.util.List;

import rx.functions.Func2;

final class FirstArgSelectorT implements Func2<List<Publication>, List<Publication>, List<Publication>> {

    final FilterSmallListFunc parent;

    FirstArgSelectorT(FilterSmallListFunc filterSmallListFunc) {
        parent = filterSmallListFunc;
    }

    @Override
    public final List<Publication> call(List<Publication> list, List<Publication> list2) {
        return list;
    }
}
