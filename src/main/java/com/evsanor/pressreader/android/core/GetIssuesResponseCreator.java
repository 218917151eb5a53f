/*
 * Parcelable creator that rebuilds a GetIssuesResponse through GetIssuesResponse.fromParcel and
 * allocates typed arrays for the Parcel framework.
 */
package com.evsanor.pressreader.android.core;

import android.os.Parcel;
import android.os.Parcelable;

final class GetIssuesResponseCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        return GetIssuesResponse.fromParcel(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GetIssuesResponse[size];
    }
}
