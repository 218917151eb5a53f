/*
 * Parcelable.Creator for IapProduct: unparceling delegates to IapProduct.readFromParcel, and
 * newArray returns a typed IapProduct array.
 */
package com.evsanor.pressreader.android.iap;

import android.os.Parcel;
import android.os.Parcelable;

final class IapProductCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return IapProduct.readFromParcel(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new IapProduct[size];
	}
}
