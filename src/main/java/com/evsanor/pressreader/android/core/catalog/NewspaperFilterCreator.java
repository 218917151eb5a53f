/*
 * Parcelable creator that rebuilds a NewspaperFilter through NewspaperFilter.readFromParcel and
 * creates NewspaperFilter arrays of the requested size.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.os.Parcel;
import android.os.Parcelable;

final class NewspaperFilterCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        return NewspaperFilter.readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new NewspaperFilter[size];
    }
}
