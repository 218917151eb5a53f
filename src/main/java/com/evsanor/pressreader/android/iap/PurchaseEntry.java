package com.evsanor.pressreader.android.iap;

/**
 * Holds a product id with its purchase token; userId is left unset by the constructor.
 */
public final class PurchaseEntry
{
    public String productId;
    public String token;

    public String userId;

    public PurchaseEntry(String productId, String token)
    {
        this.productId = productId;
        this.token = token;
    }
}
