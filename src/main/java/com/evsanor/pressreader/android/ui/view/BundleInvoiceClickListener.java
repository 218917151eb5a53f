/*
 * Forwards a click to the invoice view's purchase listener, passing that view's bundle and
 * selected items as they stand when the click happens.
 */
package com.evsanor.pressreader.android.ui.view;

import android.view.View;

final class BundleInvoiceClickListener implements View.OnClickListener {

    final BundleInvoiceView invoiceView;

    BundleInvoiceClickListener(BundleInvoiceView invoiceView) {
        this.invoiceView = invoiceView;
    }

    @Override
    public final void onClick(View paramView) {
        this.invoiceView.purchaseListener.onPurchaseConfirm(this.invoiceView.bundle, this.invoiceView.selectedItems);
    }
}
