/*
 * Orders subscription plans so that non-featured plans come before featured ones, and leaves plans
 * with equal featured flags tied.
 */
package com.evsanor.pressreader.android.registration;

import java.util.Comparator;

final class PlanEnabledComparator
    implements Comparator
{
    public final int compare(Object obj, Object obj1)
    {
        obj = (SubscriptionPlan)obj;
        obj1 = (SubscriptionPlan)obj1;
        if (((SubscriptionPlan) (obj)).featured == ((SubscriptionPlan) (obj1)).featured)
        {
            return 0;
        }
        // When the flags differ, a featured first argument returns 1 and so sorts after the other
        // plan; a non-featured first argument returns -1.
        return ((SubscriptionPlan) (obj)).featured ? 1 : -1;
    }
}
