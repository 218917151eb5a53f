/*
 * SAX end-text callback that copies an offline-storage-days element's text onto the
 * SubscriptionPlan in the shared holder, which must already hold a plan.
 */
package com.evsanor.pressreader.android.registration;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class OfflineStorageDaysListener implements EndTextElementListener {

    final ValueHolder plan;

    OfflineStorageDaysListener(ValueHolder planHolder) {
        plan = planHolder;
    }

    @Override
    public final void end(String body) {
        ((SubscriptionPlan) plan.value).offlineStorageDays = body;
    }
}
