/*
 * Parses a store product's JSON description into fields and keeps the raw string. Missing keys
 * become empty strings through optString, and only unparseable JSON throws JSONException from the
 * constructor. Only productId and price are public.
 */
package com.evsanor.pressreader.android.iap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProductDetails
{
    private String json;
    public String productId;
    private String type;
    public String price;
    private String priceCurrencyCode;
    private String title;
    private String description;



    public ProductDetails(String json) throws JSONException
    {
        this.json = json;
        JSONObject jsonObject = new JSONObject(this.json);
        productId = jsonObject.optString("productId");
        type = jsonObject.optString("type");
        price = jsonObject.optString("price");
        priceCurrencyCode = jsonObject.optString("price_currency_code");
        title = jsonObject.optString("title");
        description = jsonObject.optString("description");
    }
}
