/*
 * Parcelable creator that rebuilds a SubscriptionPlan through its Parcel constructor and allocates
 * typed SubscriptionPlan arrays.
 */
package com.evsanor.pressreader.android.registration;

import android.os.Parcel;
import android.os.Parcelable;

final class SubscriptionPlanCreator
    implements Parcelable.Creator
{
    public final Object createFromParcel(Parcel parcel)
    {
        return new SubscriptionPlan(parcel);
    }

    public final Object[] newArray(int i)
    {
        return new SubscriptionPlan[i];
    }
}
