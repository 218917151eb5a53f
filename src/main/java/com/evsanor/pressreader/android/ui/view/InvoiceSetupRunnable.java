/*
 * Posted work that fills the invoice view with a priced item, bundle and publications, then brings
 * the invoice into view.
 */
package com.evsanor.pressreader.android.ui.view;

import android.widget.HorizontalScrollView;

import com.evsanor.pressreader.android.core.catalog.Bundle2;
import com.evsanor.pressreader.android.core.catalog.PricedItem;

import java.util.List;

final class InvoiceSetupRunnable implements Runnable {
    final Bundle2 bundle;
    final List items;
    final BundleStateListener listener;
    final PricedItem section;

    InvoiceSetupRunnable(BundleStateListener bundleStateListener, PricedItem pricedItem, Bundle2 bundle, List list) {
        this.listener = bundleStateListener;
        this.section = pricedItem;
        this.bundle = bundle;
        this.items = list;
    }

    @Override
    public final void run() {
        // The bundle view's handler is passed to setupInvoice along with the data.
        this.listener.bundleView.invoiceView.setupInvoice(this.section, this.bundle, this.items, this.listener.bundleView.handler);
        // Only a HorizontalScrollView root is scrolled, horizontally, to the invoice's left edge.
        // Other roots are left where they are.
        if (this.listener.bundleView.rootView instanceof HorizontalScrollView) {
            ((HorizontalScrollView) this.listener.bundleView.rootView).smoothScrollTo(this.listener.bundleView.invoiceView.getLeft(), 0);
        }
    }
}
