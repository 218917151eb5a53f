/*
 * Holds one plan offered for a promo code as plain strings, exactly as passed to the constructor;
 * nothing here parses prices or checks the values.
 */
package com.evsanor.pressreader.android.registration;

/**
 * A subscription plan that a promo code gives access to, as the check-promocode response lists
 * it in its productItem elements.
 */
public final class PromoOption {
    public final String productId;
    public final String planName;
    /**
     * The plan's type, its billing period.
     */
    public final String period;
    public final String price;
    public final String discount;
    public final String adjustedPrice;
    public final String currency;
    /**
     * Not final and not set by the constructor, so it stays null until something assigns it after
     * construction.
     */
    public String priceInfo;

    public PromoOption(String productId, String planName, String period, String price, String discount, String adjustedPrice, String currency) {
        this.productId = productId;
        this.planName = planName;
        this.period = period;
        this.price = price;
        this.discount = discount;
        this.adjustedPrice = adjustedPrice;
        this.currency = currency;
    }
}
