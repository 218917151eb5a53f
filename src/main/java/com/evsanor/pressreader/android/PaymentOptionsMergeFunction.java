/*
 * Combines three results into a PaymentOptionsState. The first result, a List, and the second, a
 * SparseArray, go into the new state. The third, a map from product id to store details, trims and
 * prices the options' in-app product list.
 */
package com.evsanor.pressreader.android;

import android.util.SparseArray;

import com.evsanor.pressreader.android.iap.IapProduct;
import com.evsanor.pressreader.android.iap.ProductDetails;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.functions.Func3;

final class PaymentOptionsMergeFunction implements Func3 {
    final PaymentOptions options;

    PaymentOptionsMergeFunction(PaymentOptions paymentOptions) {
        this.options = paymentOptions;
    }

    @Override
    public final Object call(Object obj, Object obj2, Object obj3) {
        // Drops products the store does not know and copies the store price onto the rest
        Iterator it = this.options.response.iapProducts.iterator();
        while (it.hasNext()) {
            IapProduct product = (IapProduct) it.next();
            ProductDetails details = (ProductDetails) ((Map) obj3).get(product.productId);
            if (details != null) {
                product.price = details.price;
            } else {
                // Removal happens in place through the iterator, so options.response.iapProducts
                // itself loses unmatched products. Example: with products A and B and store
                // details only for A, just A remains, carrying the store price.
                it.remove();
            }
        }
        return this.options.new PaymentOptionsState((List) obj, (SparseArray) obj2);
    }
}
