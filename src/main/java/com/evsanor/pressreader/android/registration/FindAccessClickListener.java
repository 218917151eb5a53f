package com.evsanor.pressreader.android.registration;

import android.view.View;

/**
 * Click handler for the find-access row that sends empty message 0 to its PaymentProductAdapter's
 * shared handler.
 */
final class FindAccessClickListener implements View.OnClickListener {
    final PaymentProductAdapter adapter;

    FindAccessClickListener(PaymentProductAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        adapter.messageHandler.sendEmptyMessage(0);
    }
}
