/*
 * Waits on a service catalog for PaymentOptionsCatalogCallback, holding the access info and
 * reusing that callback's options and service when processing.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.AccessInfo;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.core.catalog.Publication;

import java.util.List;

final class PaymentOptionsCatalogListener implements CatalogManager.CatalogListener {
    final AccessInfo accessInfo;
    final PaymentOptionsCatalogCallback callback;

    PaymentOptionsCatalogListener(PaymentOptionsCatalogCallback paymentOptionsCatalogCallback, AccessInfo accessInfo) {
        this.callback = paymentOptionsCatalogCallback;
        this.accessInfo = accessInfo;
    }

    @Override
    public final void onCatalogUpdated(CatalogManager catalog) {
    }

    @Override
    public final void onItemsUpdated(CatalogManager catalog, boolean forceReloaded, List<Publication> list) {
        // Runs processAccessInfo on every items update it receives, whatever forceReloaded or the
        // list hold, so each update processes the same access info again.
        PaymentOptions.processAccessInfo(this.callback.options, this.accessInfo, this.callback.service);
    }
}
