/*
 * Click handler for the compare row that sends empty message 1 to its PaymentProductAdapter's
 * shared handler.
 */
package com.evsanor.pressreader.android.registration;

import android.view.View;

final class CompareClickListener implements View.OnClickListener {
    final PaymentProductAdapter adapter;

    CompareClickListener(PaymentProductAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        adapter.messageHandler.sendEmptyMessage(1);
    }
}
