/*
 * Receives an AccessInfo for a service and hands it to PaymentOptions.processAccessInfo, either at
 * once or after the service's catalog reports updated items.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.AccessInfo;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;

import rx.functions.Action1;

final class PaymentOptionsCatalogCallback implements Action1 {
    final PaymentOptions options;
    final Service service;

    PaymentOptionsCatalogCallback(PaymentOptions paymentOptions, Service service) {
        this.options = paymentOptions;
        this.service = service;
    }

    @Override
    public final void call(Object obj) {
        AccessInfo issue = (AccessInfo) obj;
        CatalogManager catalog = CatalogManager.get(this.service);
        // With no catalog, or one not yet loaded, processing happens immediately. A loaded catalog
        // instead gets a listener that processes this access info on its next items update.
        if (catalog == null || !catalog.isCatalogLoaded()) {
            PaymentOptions.processAccessInfo(this.options, issue, this.service);
        } else {
            catalog.addListener(new PaymentOptionsCatalogListener(this, issue));
        }
    }
}
