/*
 * Rx observer that passes each emitted list of subscription plans to SubscriptionPlans.showPlans;
 * errors and completion are ignored.
 */
package com.evsanor.pressreader.android;

import java.util.List;

final class SubscriptionPlansObserver
    implements rx.Observer
{
    final SubscriptionPlans plans;

    SubscriptionPlansObserver(SubscriptionPlans _pplans)
    {
        super();
        plans = _pplans;
    }

    public final void onNext(Object obj)
    {
        // Each emission must be a List; any other type throws ClassCastException here.
        obj = (List)obj;
        SubscriptionPlans.showPlans(plans, ((List) (obj)));
    }

    public final void onError(Throwable throwable)
    {
    }

    public final void onCompleted()
    {
    }
}
