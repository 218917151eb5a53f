package com.evsanor.pressreader.android.core.mylibrary;

import com.evsanor.pressreader.android.core.Service;

final class ServiceSelectFunc implements rx.b.f {
    final ServiceLoadFunc loader;

    ServiceSelectFunc(ServiceLoadFunc loader) {
        this.loader = loader;
    }

    @Override
    public final Object a(Object t1, Object t2) {
    	// The second argument is ignored, so only the service passes on.
    	Service s= (Service)t1;
        return (Service) s;
    }
}
