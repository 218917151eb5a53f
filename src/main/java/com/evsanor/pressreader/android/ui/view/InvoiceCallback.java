/*
 * Handles purchase confirmation from the invoice view, choosing between showing the bundle again
 * and handing it to the bundle view's listener.
 */
package com.evsanor.pressreader.android.ui.view;

import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.catalog.Bundle2;
import com.evsanor.pressreader.android.core.catalog.Publication;

import java.util.List;

final class InvoiceCallback implements BundleInvoiceView.PurchaseConfirmListener {
    final BundleView bundleView;

    InvoiceCallback(BundleView bundleView) {
        this.bundleView = bundleView;
    }

    @Override
    public final void onPurchaseConfirm(Bundle2 bundle, List<Publication> list) {
        // With a paid default service, the bundle is shown again with flag true. Otherwise the
        // listener receives onBundleLoaded, and unlike the posted runnables it is called without a
        // null check.
        if (ServiceRepository.getDefaultService().isPaid()) {
            this.bundleView.showBundle(bundle, list, true);
        } else {
            this.bundleView.listener.onBundleLoaded(bundle, list);
        }
    }
}
