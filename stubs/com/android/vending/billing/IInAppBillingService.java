// Stand-in for com.android.vending.billing.IInAppBillingService (the Play Store's in-app billing
// AIDL, version 3). Stub.asInterface answers as a store where nothing is paid: no purchases are
// owned and every buy intent is refused (BILLING_UNAVAILABLE). Only a test's own call to
// Stub.addPurchase makes an item owned; consuming it removes it again.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public interface IInAppBillingService extends IInterface {
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
        static final int BILLING_RESPONSE_RESULT_OK = 0;
        static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
        static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
        static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

        /** Owned items: purchase token by sku. Empty unless a test adds one. */
        static final Map<String, String> purchases = new HashMap<String, String>();

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            // Here a binder with no local interface gets an Unpaid answerer, whereas the
            // AIDL-generated asInterface returns a proxy that calls the remote service.
            return new Unpaid();
        }

        /** For a test's own use only: makes the sku owned under the purchase token. */
        public static void addPurchase(String sku, String purchaseToken) {
            synchronized (purchases) {
                purchases.put(sku, purchaseToken);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Unpaid extends Stub {
            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                // Ignores the skus asked for and always answers OK with an empty DETAILS_LIST,
                // where the Play Store returns details for each known sku.
                Bundle result = new Bundle();
                result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
                result.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
                return result;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Bundle result = new Bundle();
                synchronized (purchases) {
                    result.putInt("RESPONSE_CODE", purchases.containsKey(sku) ? BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED
                            : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
                }
                return result;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                synchronized (purchases) {
                    return purchases.values().remove(purchaseToken) ? BILLING_RESPONSE_RESULT_OK
                            : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
                }
            }
        }
    }
}
