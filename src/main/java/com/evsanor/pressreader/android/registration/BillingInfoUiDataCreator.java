/*
 * Parcelable creator for billing UI data: it rebuilds each instance by delegating to the data
 * class's own fromParcel factory, and it allocates typed arrays of the requested size.
 */
package com.evsanor.pressreader.android.registration;

import android.os.Parcel;
import android.os.Parcelable;

final class BillingInfoUiDataCreator
    implements Parcelable.Creator
{
    public final Object createFromParcel(Parcel parcel)
    {
        return RegistrationViewAnalyser.BillingInfoUiData.fromParcel(parcel);
    }

    public final Object[] newArray(int i)
    {
        return new RegistrationViewAnalyser.BillingInfoUiData[i];
    }
}
