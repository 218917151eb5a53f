/*
 * Builds the plan list screen. onCreate lays out a vertical RecyclerView and starts loading plans
 * from SubscriptionPlan.observeSubscriptions on an I/O thread. The results are delivered on the
 * main thread to a SubscriptionPlansObserver that holds this activity. showPlans fills the list
 * with an adapter that knows the current plan ID and reports picks to a PlanSelectedCallback. The
 * subscription is kept so onDestroy can drop it.
 */
package com.evsanor.pressreader.android;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evsanor.pressreader.android.registration.SubscriptionPlan;
import com.evsanor.pressreader.android.registration.SubscriptionPlanAdapter;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lists the subscription plans the server offers, with the current one marked; picking a plan
 * returns it to the caller as "selected_subscription".
 */
public class SubscriptionPlans extends SleepTimerActivity {
    private RecyclerView list;
    private Subscription plansSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_plans);
        setTitle(R.string.choose_your_plan);
        list = (RecyclerView) findViewById(R.id.subscription_plans_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        plansSubscription = SubscriptionPlan.observeSubscriptions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriptionPlansObserver(this));
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing here stops late results from reaching a destroyed activity.
        // plansSubscription is set in every onCreate, so it is not null at this point.
        plansSubscription.unsubscribe();
        super.onDestroy();
    }

    static void showPlans(SubscriptionPlans plans, List<SubscriptionPlan> items) {
        plans.list.setAdapter(new SubscriptionPlanAdapter(items, SubscriptionPlan.getCurrentPlanId(), new PlanSelectedCallback(plans)));
    }
}
