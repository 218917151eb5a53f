/*
 * Click handler for an in-app product row that posts message 4 to the adapter's handler, with the
 * product's title as obj, taken from the message pool.
 */
package com.evsanor.pressreader.android.registration;

import android.os.Message;
import android.view.View;

import com.evsanor.pressreader.android.iap.IapProduct;

final class ProductClickListener implements View.OnClickListener {

    final IapProduct product;
    final PaymentProductAdapter adapter;

    ProductClickListener(PaymentProductAdapter adapter, IapProduct product) {
        this.adapter = adapter;
        this.product = product;
    }

    @Override
    public final void onClick(View v) {
        adapter.messageHandler.sendMessage(Message.obtain(adapter.messageHandler, 4, product.title));
    }
}
