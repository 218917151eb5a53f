/*
 * Turns each product element into an IapProduct, reading each flag as true only for "1". The
 * product is appended to the caller's list unless it is timed and its expiry is on or after the
 * cutoff date.
 */
package com.evsanor.pressreader.android.core;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.iap.IapProduct;

import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;

final class IapProductListener implements StartElementListener {
    final Date cutoffDate;
    final List products;

    IapProductListener(Date cutoffDate, List products) {
        this.cutoffDate = cutoffDate;
        this.products = products;
    }

    @Override
    public final void start(Attributes attrs) {
        IapProduct product = new IapProduct(attrs.getValue("product-name"),
                                            attrs.getValue("sku"),
                                            "1".equals(attrs.getValue(
                                                "is-subscription")),
                                            "1".equals(attrs.getValue(
                                                "non-consumable")),
                                            "1".equals(attrs.getValue(
                                                "is-renewable")),
                                            attrs.getValue("back-issues"));
        Date expiryDate = product.expiryDate;
        // A product is kept when it is untimed, when it has no expiry, or when the cutoff falls
        // after the expiry. A timed product that expires a day after the cutoff is dropped.
        // cutoffDate is only read for timed products that have an expiry.
        if (!product.timed || expiryDate == null
            || cutoffDate.after(expiryDate)) {
            products.add(product);
        }
    }
}
