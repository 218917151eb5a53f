/*
 * Observable source that, on each subscription, synchronously calls
 * SubscriptionPlan.fetchSubscriptions, emits its result once and then completes.
 */
package com.evsanor.pressreader.android.registration;

import rx.Observable;
import rx.Subscriber;

final class PlanObservableCall
    implements Observable.OnSubscribe
{
    public final void call(Object obj)
    {
        obj = (Subscriber)obj;
        ((Subscriber) (obj)).onNext(SubscriptionPlan.fetchSubscriptions());
        ((Subscriber) (obj)).onCompleted();
    }
}
