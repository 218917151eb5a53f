/*
 * Parses purchase records from JSON into PurchaseData objects, held in a public map keyed by
 * string. Each field is read with optString or optInt, so a missing key becomes an empty string or
 * 0 instead of failing. Only malformed JSON throws JSONException.
 */
package com.evsanor.pressreader.android.iap;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseHistory
{

    public HashMap<String, PurchaseData> purchases = new HashMap<String, PurchaseData>();

    public static final class PurchaseData
    {
        private String packageName;
        private String orderId;
        public String productId;
        private String developerPayload;
        private int purchaseTime;
        private int purchaseState;

        /**
         * Only productId and purchaseToken are public; the other parsed fields are stored but not
         * exposed.
         */
        public String purchaseToken;
        public PurchaseData(String json) throws JSONException
        {
            JSONObject jsonObject = new JSONObject(json);
            packageName = jsonObject.optString("packageName");
            orderId = jsonObject.optString("orderId");
            productId = jsonObject.optString("productId");
            developerPayload = jsonObject.optString("developerPayload");
            purchaseTime = jsonObject.optInt("purchaseTime");
            purchaseState = jsonObject.optInt("purchaseState");
            purchaseToken = jsonObject.optString("purchaseToken");
        }
    }
}
