/*
 * A request parameter list that starts with one product-id pair carrying the given id; callers may
 * append more pairs.
 */
package com.evsanor.pressreader.android.core;

import android.util.Pair;

import java.util.ArrayList;

final class ProductIdPairList extends ArrayList<Pair<String, String>> {
    final String productId;

    ProductIdPairList(String productId) {
        super();
        this.productId = productId;
        add(new Pair<>("product-id", this.productId));
    }
}
