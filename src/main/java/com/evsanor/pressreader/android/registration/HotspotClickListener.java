/*
 * Click handler, bound by the adapter to the single-issue row, that sends empty message 3 to the
 * shared handler.
 */
package com.evsanor.pressreader.android.registration;

import android.view.View;

final class HotspotClickListener implements View.OnClickListener {

    final PaymentProductAdapter adapter;

    HotspotClickListener(PaymentProductAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        adapter.messageHandler.sendEmptyMessage(3);
    }
}
