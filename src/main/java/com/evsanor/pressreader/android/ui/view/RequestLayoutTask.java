/*
 * Posted work that asks the invoice's receipt scroll view to lay itself out again.
 */
package com.evsanor.pressreader.android.ui.view;

final class RequestLayoutTask implements Runnable {
    final BundleInvoiceView invoiceView;

    RequestLayoutTask(BundleInvoiceView bundleInvoiceView) {
        this.invoiceView = bundleInvoiceView;
    }

    @Override
    public final void run() {
        this.invoiceView.receiptScroll.requestLayout();
    }
}
