/*
 * Parcelable creator for Service. Rebuilding delegates to Service.fromParcel, and newArray returns
 * a real Service[] so typed casts by callers succeed.
 */
package com.evsanor.pressreader.android.core;

import android.os.Parcel;
import android.os.Parcelable;

final class ServiceCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return Service.fromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Service[i];
    }
}
