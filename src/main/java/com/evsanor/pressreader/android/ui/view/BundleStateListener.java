/*
 * Receives load-task events for a bundle purchase and turns them into invoice view changes and
 * calls on the bundle view's listener. Start and completion act on the invoice view directly.
 * Every other event is wrapped in a Runnable and passed to BundleView.postToHandler, so the
 * listener call runs there rather than on the caller's thread.
 */
package com.evsanor.pressreader.android.ui.view;

import android.view.View;

import com.evsanor.pressreader.android.core.catalog.Bundle2;
import com.evsanor.pressreader.android.core.catalog.PricedItem;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.se.bundles.BundleLoadTask;

import java.util.List;

final class BundleStateListener implements BundleLoadTask.BundleEventListener {
    final BundleView bundleView;

    BundleStateListener(BundleView bundleView) {
        this.bundleView = bundleView;
    }

    @Override
    public final void onStart() {
        this.bundleView.invoiceView.setLoading();
    }

    @Override
    public final void onComplete(boolean z) {
        // A false completion changes nothing, so the loading state set in onStart stays visible.
        if (z) {
            BundleInvoiceView bundleInvoiceView = this.bundleView.invoiceView;
            // The receipt and button appear while the progress view hides.
            bundleInvoiceView.receiptScroll.setVisibility(View.VISIBLE);
            bundleInvoiceView.confirmButton.setVisibility(View.VISIBLE);
            bundleInvoiceView.progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onResult(PricedItem pricedItem, Bundle2 bundle, List<Publication> list) {
        // The invoice is built inside the posted InvoiceSetupRunnable from the priced item, bundle
        // and publications.
        BundleView.postToHandler(this.bundleView, new InvoiceSetupRunnable(this, pricedItem, bundle, list));
    }

    @Override
    public final void onError() {
        BundleView.postToHandler(this.bundleView, new ListenerBundleRunnable(this));
    }

    @Override
    public final void onSuccess() {
        // Success is reported to the listener as onLoadStarted through ListenerEmptyRunnable.
        BundleView.postToHandler(this.bundleView, new ListenerEmptyRunnable(this));
    }

    @Override
    public final void onCreditCardRequired() {
        // A credit-card requirement reaches the listener as onClose through
        // ListenerCompleteRunnable.
        BundleView.postToHandler(this.bundleView, new ListenerCompleteRunnable(this));
    }

    @Override
    public final void onBundleUnavailable(Bundle2 bundle, List<Publication> list) {
        // An unavailable bundle reaches the listener as onBundleLoaded with the same bundle and
        // publications.
        BundleView.postToHandler(this.bundleView, new ListenerItemsRunnable(this, bundle, list));
    }

    @Override
    public final void onPromoNotApplied() {
        BundleView.postToHandler(this.bundleView, new BundleViewRefreshTask(this));
    }
}
