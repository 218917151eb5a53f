/*
 * Tracks the in-app billing service binding for the payment options screen. Connecting wraps the
 * binder as IInAppBillingService and counts billingLatch down, which releases SKU queries waiting
 * on it. Disconnecting clears the reference, but a CountDownLatch cannot close again, so later
 * waits pass straight through while the reference is null.
 */
package com.evsanor.pressreader.android;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

final class PaymentOptionsServiceConnection implements ServiceConnection {
    final PaymentOptions options;

    PaymentOptionsServiceConnection(PaymentOptions paymentOptions) {
        this.options = paymentOptions;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.options.billingService = null;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.options.billingService = IInAppBillingService.Stub.asInterface(service);
        this.options.billingLatch.countDown();
    }
}
