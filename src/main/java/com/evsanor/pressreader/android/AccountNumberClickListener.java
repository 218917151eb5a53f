/*
 * Click handler on an opinion header that opens the account whose number is stored under
 * "EnAccountNumber" in the header's JSON.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class AccountNumberClickListener implements View.OnClickListener {
    final OpinionTrendsActivity.OpinionHeaderHolder holder;
    final OpinionTrendsActivity activity;

    AccountNumberClickListener(OpinionTrendsActivity.OpinionHeaderHolder holder, OpinionTrendsActivity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The header JSON must hold this key as a primitive. The holder's activity is used, not
        // this class's activity field.
        OpinionTrendsActivity.openAccount(this.holder.activity, this.holder.json.getAsJsonPrimitive("EnAccountNumber").getAsString());
    }
}
