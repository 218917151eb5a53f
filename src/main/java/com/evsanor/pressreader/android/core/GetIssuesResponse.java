/*
 * Wraps the server's reply for an issue query as a Parcelable. It holds a string map of issue
 * fields, a list of in-app products, a Service and an optional extraData string. The getters read
 * fixed keys from the map and return null when a key is absent. writeToParcel and fromParcel must
 * handle the four parts in the same order, or fields are read into the wrong slots.
 */
package com.evsanor.pressreader.android.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.evsanor.pressreader.android.iap.IapProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetIssuesResponse implements Parcelable {
    public static final Creator<GetIssuesResponse> CREATOR = new GetIssuesResponseCreator();
    HashMap<String, String> values;
    public List<IapProduct> iapProducts;
    public Service service;
    public String extraData;

    /**
     * Only fromParcel uses this constructor, so extraData stays null for objects built through the
     * public constructor.
     */
    private GetIssuesResponse(HashMap<String, String> hashMap, List<IapProduct> list, Service service, String str) {
        this(hashMap, list, service);
        this.extraData = str;
    }

    public GetIssuesResponse(HashMap<String, String> hashMap, List<IapProduct> list, Service service) {
        this.values = hashMap;
        this.iapProducts = list;
        this.service = service;
    }

    public final String getTitle() {
        return this.values.get("issue-title");
    }

    public final String getCid() {
        return this.values.get("cid");
    }

    public final String getDate() {
        return this.values.get("date");
    }

    /**
     * Prefers the server's "price-formatted" text. Otherwise it parses "price" and formats it to
     * two decimals in the default locale, so "3.5" becomes "3.50". A missing or unparsable price
     * throws inside the try and yields "".
     */
    public final String getFormattedPrice() {
        String fallback = "";
        try {
            String formatted = this.values.get("price-formatted");
            if (formatted != null) {
                return formatted;
            }
            return String.format("%.2f", new Object[]{Float.valueOf(Float.parseFloat(this.values.get("price")))});
        } catch (Exception e) {
            return fallback;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeMap(this.values);
        parcel.writeTypedList(this.iapProducts);
        parcel.writeParcelable(this.service, i);
        parcel.writeString(this.extraData);
    }

    /**
     * Reads the map, the product list, the Service and then extraData, which mirrors
     * writeToParcel. The parcelled string becomes extraData through the private constructor.
     */
    public static GetIssuesResponse fromParcel(Parcel parcel) {
        HashMap<String, String> hashMap = new HashMap<>();
        ArrayList<IapProduct> arrayList = new ArrayList<>();
        parcel.readMap(hashMap, HashMap.class.getClassLoader());
        parcel.readTypedList(arrayList, IapProduct.CREATOR);
        return new GetIssuesResponse(hashMap, arrayList, (Service) parcel.readParcelable(Service.class.getClassLoader()), parcel.readString());
    }
}
