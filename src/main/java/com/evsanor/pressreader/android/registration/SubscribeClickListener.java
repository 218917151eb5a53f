/*
 * Click handler for the unlimited row that posts message 2 with the adapter's current plan as obj;
 * a null plan is sent as is.
 */
package com.evsanor.pressreader.android.registration;

import android.os.Message;
import android.view.View;

final class SubscribeClickListener implements View.OnClickListener {
    final PaymentProductAdapter adapter;

    SubscribeClickListener(PaymentProductAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        adapter.messageHandler.sendMessage(Message.obtain(adapter.messageHandler, 2, adapter.plan));
    }
}
