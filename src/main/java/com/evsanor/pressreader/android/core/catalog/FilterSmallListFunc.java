/*
 * Step in the catalog chain: a list of 1 to 4 publications also starts a FetchIssueDates request,
 * and the list passes on only after that request emits. Empty lists and lists of 5 or more pass
 * through unchanged.
 */
package com.evsanor.pressreader.android.core.catalog;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

final class FilterSmallListFunc implements Func1<List<Publication>, Observable<List<Publication>>> {

    final CatalogManager manager;

    FilterSmallListFunc(CatalogManager catalogManager) {
        manager = catalogManager;
    }

    @Override
    public final Observable<List<Publication>> call(List<Publication> list) {
        // For example, a size of 3 waits for the dates request on io but still emits the original
        // list; sizes 0 and 5 go straight to just(list).
        if (list.size() > 0 && list.size() < 5) {
            /*
			 * Use particular API call to fill dates.
			 */
            return Observable
                    .just(list)
                    .zipWith(Observable.create(new FetchIssueDates(manager, list)).subscribeOn(Schedulers.io()),
                                    new FirstArgSelectorT(this));
        } else {
            return Observable.just(list);
        }
    }
}
