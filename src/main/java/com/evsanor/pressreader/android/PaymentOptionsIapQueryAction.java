/*
 * Looks up store details for a set of SKUs. It emits them to the subscriber as one map from
 * product id to ProductDetails and then completes.
 */
package com.evsanor.pressreader.android;

import android.os.Bundle;

import com.evsanor.pressreader.android.iap.ProductDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

final class PaymentOptionsIapQueryAction implements Observable.OnSubscribe {
    final PaymentOptions options;
    final String[] skus;

    PaymentOptionsIapQueryAction(PaymentOptions paymentOptions, String[] skus) {
        this.options = paymentOptions;
        this.skus = skus;
    }

    @Override
    public final void call(Object obj) {
        Subscriber subscriber = (Subscriber) obj;
        try {
            PaymentOptions paymentOptions = this.options;
            String[] skus = this.skus;
            Map hashMap = new HashMap();
            // An empty SKU array skips the store entirely and emits an empty map without waiting
            // on the billing connection.
            if (skus.length != 0) {
                // Blocks the subscribing thread until the billing service has connected and
                // counted the latch down.
                paymentOptions.billingLatch.await();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("ITEM_ID_LIST", new ArrayList(Arrays.asList(skus)));
                Bundle skuDetails = paymentOptions.billingService.getSkuDetails(3, paymentOptions.getPackageName(), "inapp", bundle);
                // On a non-zero response code the map stays empty, yet it is still emitted as a
                // normal result rather than an error.
                if (skuDetails.getInt("RESPONSE_CODE") == 0) {
                    for (String detailsJson : skuDetails.getStringArrayList("DETAILS_LIST")) {
                        ProductDetails productDetails = new ProductDetails(detailsJson);
                        // If the details list repeats a product id, the later entry replaces the
                        // earlier one.
                        hashMap.put(productDetails.productId, productDetails);
                    }
                }
            }
            subscriber.onNext(hashMap);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }
}
