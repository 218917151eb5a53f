/*
 * For custom url services, fetches latest issue info for the catalog just parsed and zips it with
 * that same list. MergeIssuesSelector applies the issue data and passes the catalog list on.
 */
package com.evsanor.pressreader.android.core.catalog;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

final class MergeIssuesFunc implements Func1<List<Publication>, Observable<List<Publication>>> {
    final CatalogManager manager;

    MergeIssuesFunc(CatalogManager catalogManager) {
        manager = catalogManager;
    }

    @Override
    public final Observable<List<Publication>> call(List<Publication> items) {
        return
                Observable.just(items)
                        .zipWith(manager.fetchItems(items),
                                new MergeIssuesSelector(this));
    }
}
