package com.evsanor.pressreader.android.iap;

/**
 * Holds a product id with its purchase token; name is left unset by the constructor.
 */
public final class PurchaseEntry
{
    public String productId;
    public String token;

    public String name;

    public PurchaseEntry(String productId, String token)
    {
        this.productId = productId;
        this.token = token;
    }
}
