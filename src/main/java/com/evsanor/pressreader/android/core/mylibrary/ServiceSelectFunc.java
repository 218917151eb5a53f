/*
 * Zip combiner that keeps the Service from the first source and drops the second value, so the
 * zipped stream carries only the service.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import com.evsanor.pressreader.android.core.Service;

final class ServiceSelectFunc implements rx.functions.Func2 {
    final ServiceLoadFunc loader;

    ServiceSelectFunc(ServiceLoadFunc loader) {
        this.loader = loader;
    }

    @Override
    public final Object call(Object t1, Object t2) {
    	Service s= (Service)t1;
        return (Service) s;
    }
}
