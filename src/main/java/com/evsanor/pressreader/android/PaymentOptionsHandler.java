/*
 * Drives the payment options screen from messages on its handler's thread. Messages 1 to 3 record
 * the step as pendingAction and show plan selection, the payment form or confirmation at once only
 * if the screen is ready; otherwise the step stays recorded for later. Message 0 opens the hotspot
 * map and closes the screen, and message 4 starts an in-app purchase for the SKU carried in the
 * message.
 */
package com.evsanor.pressreader.android;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evsanor.pressreader.android.iap.PurchaseHistory;
import com.evsanor.pressreader.android.registration.SubscriptionPlan;

final class PaymentOptionsHandler extends Handler {
    final PaymentOptions options;

    PaymentOptionsHandler(PaymentOptions paymentOptions) {
        this.options = paymentOptions;
    }

    @Override
    public final void handleMessage(Message message) {
        // Cleared first, so messages 0 and 4 and unknown messages leave no pending step behind.
        this.options.pendingAction = -1;
        switch (message.what) {
            case 0:
                this.options.startActivity(PressReaderApplication.instance.getIntentFactory().hotSpotMapIntent());
                this.options.finish();
                return;
            case 1:
                this.options.pendingAction = 1;
                if (this.options.isReady()) {
                    this.options.showPlanSelection();
                    return;
                }
                return;
            case 2:
                // The plan is stored before the readiness check, so it is in place whether the
                // form shows now or later.
                this.options.selectedPlan = (SubscriptionPlan) message.obj;
                this.options.pendingAction = 2;
                if (this.options.isReady()) {
                    this.options.showPaymentForm();
                    return;
                }
                return;
            case 3:
                this.options.pendingAction = 3;
                if (this.options.isReady()) {
                    this.options.showConfirm();
                    return;
                }
                return;
            case 4:
                try {
                    String sku = (String) message.obj;
                    String purchaseToken;
                    do {
                        // A billing API version 3 buy request for an in-app item, with no
                        // developer payload.
                        Bundle bundle = this.options.billingService.getBuyIntent(3, this.options.getPackageName(), sku, "inapp", null);
                        if (bundle.getInt("RESPONSE_CODE") == 0) {
                            // Response code 0 means success. The returned PendingIntent launches
                            // the store purchase, and its result comes back to the activity with
                            // request code 1001.
                            this.options.startIntentSenderForResult(((PendingIntent) bundle.getParcelable("BUY_INTENT")).getIntentSender(), 1001, new Intent(), 0, 0, 0);
                            return;
                        }
                        // Code 7 means the item is already owned: consume it and ask again
                        if (bundle.getInt("RESPONSE_CODE") != 7) {
                            return;
                        }
                        // The token for the owned SKU comes from the stored purchase history;
                        // without a record for that SKU the attempt ends.
                        PurchaseHistory.PurchaseData purchase = this.options.getPurchaseHistory().purchases.get(sku);
                        if (purchase == null) {
                            return;
                        }
                        purchaseToken = purchase.purchaseToken;
                    } while (this.options.billingService.consumePurchase(3, this.options.getPackageName(), purchaseToken) == 0);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }
}
