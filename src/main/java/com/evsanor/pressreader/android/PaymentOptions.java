/*
 * Shows the ways to pay for the issues in the launching intent and runs each step on request.
 * onCreate binds the Play billing service and, when the response names a service, loads that
 * service's catalog and access status. loadState builds a PaymentOptionsState from the plans, the
 * form fields and the Play prices, and applyState replays any step that was clicked before the
 * state arrived. Step buttons only post numbered messages to PaymentOptionsHandler.
 * showPlanSelection, showPaymentForm and showConfirm start the activities, whose results return
 * through onActivityResult.
 */
package com.evsanor.pressreader.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.evsanor.pressreader.android.core.AccessInfo;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.IssueAccessHandler;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.iap.IapProduct;
import com.evsanor.pressreader.android.iap.PurchaseEntry;
import com.evsanor.pressreader.android.iap.PurchaseHistory;
import com.evsanor.pressreader.android.registration.RegistrationField;
import com.evsanor.pressreader.android.registration.RegistrationFieldLoader;
import com.evsanor.pressreader.android.registration.RegistrationViewAnalyser;
import com.evsanor.pressreader.android.registration.SubscriptionPlan;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The ways to pay for the issues of a GetIssuesResponse ("get_issues_result"): a subscription plan
 * (plan selection, billing form, confirmation) or an in-app product bought through Play billing.
 * A bought product is handed to the issue access handler, whose server check decides the access.
 */
public class PaymentOptions extends SleepTimerActivity {
    IInAppBillingService billingService;
    /**
     * A one-shot gate: its count is one, so a single countDown lets every present and later await
     * return.
     */
    final CountDownLatch billingLatch = new CountDownLatch(1);
    private final PaymentOptionsServiceConnection billingConnection = new PaymentOptionsServiceConnection(this);
    /**
     * Records whether bindService succeeded, so onDestroy unbinds only a bound connection;
     * unbinding one that was never bound throws IllegalArgumentException.
     */
    private boolean billingBound;
    /**
     * Holds the loads started here so onDestroy can cancel them together; once unsubscribed, it
     * also cancels anything added later.
     */
    final CompositeSubscription subscriptions = new CompositeSubscription();
    private final Handler handler = new PaymentOptionsHandler(this);
    private final PurchaseHistory purchaseHistory = new PurchaseHistory();
    GetIssuesResponse response;
    Service service;
    PaymentOptionsState state;
    RegistrationViewAnalyser.BillingInfoUiData billingInfo;
    SubscriptionPlan selectedPlan;
    /** The step asked for before the state was loaded (a PaymentOptionsHandler message), or -1. */
    int pendingAction = -1;
    private IssueAccessHandler accessHandler;
    private ProgressDialog progressDialog;

    /** What the screen offers: the plans, the billing form's fields and the plan picked. */
    final class PaymentOptionsState {
        final List<SubscriptionPlan> plans;
        final SparseArray<RegistrationField> formValues;
        SubscriptionPlan plan;

        PaymentOptionsState(List<SubscriptionPlan> plans, SparseArray<RegistrationField> formValues) {
            this.plans = plans;
            this.formValues = formValues;
            // The first personal plan is the one offered.
            Observable.from(plans).filter(new PaymentOptionsPlanMapper(this, PaymentOptions.this)).take(1)
                    .subscribe(new PaymentOptionsPlanAction(this, PaymentOptions.this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_options);
        response = getIntent().getParcelableExtra("get_issues_result");
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        billing.setPackage("com.android.vending");
        // bindService returns false when no billing service can be found in the Play store
        // package.
        billingBound = bindService(billing, billingConnection, Context.BIND_AUTO_CREATE);

        findViewById(R.id.payment_choose_plan).setOnClickListener(new StepClickListener(1, null));
        findViewById(R.id.payment_billing).setOnClickListener(new StepClickListener(2, null));
        findViewById(R.id.dialog_confirm).setOnClickListener(new StepClickListener(3, null));

        // Without a service in the response, nothing is loaded and no progress dialog is shown.
        service = response != null ? response.service : null;
        if (service != null) {
            onServiceSelected(this, service);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending loads first, so no result reaches a destroyed activity.
        subscriptions.unsubscribe();
        if (billingBound) {
            unbindService(billingConnection);
        }
        super.onDestroy();
    }

    /** The service's subscription status, once its catalog is loaded, decides what is offered. */
    static void onServiceSelected(PaymentOptions options, Service service) {
        options.service = service;
        options.progressDialog = ProgressDialog.show(options, "", options.getString(R.string.dlg_processing));
        // Loaded on an io thread and delivered on the main thread; adding it to subscriptions lets
        // onDestroy cancel it.
        options.subscriptions.add(Observable.create(new PaymentOptionsProductsAction(options, service))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PaymentOptionsCatalogCallback(options, service)));
    }

    static void processAccessInfo(PaymentOptions options, AccessInfo accessInfo, Service service) {
        List<IapProduct> products = options.response != null ? options.response.iapProducts : null;
        // runOnUiThread runs at once when already on the main thread and posts otherwise, so
        // callers may be on any thread.
        options.runOnUiThread(new PaymentOptionsContinueRunnable(options, service, products, accessInfo));
    }

    static void dismissProgress(PaymentOptions options) {
        // Skips the dismiss once the activity is finishing; the field is cleared in every case, so
        // a second call does nothing.
        if (options.progressDialog != null && options.progressDialog.isShowing() && !options.isFinishing()) {
            options.progressDialog.dismiss();
        }
        options.progressDialog = null;
    }

    /** Plans, billing form fields and product prices, loaded together. */
    final Observable<PaymentOptionsState> loadState() {
        SparseArray<RegistrationField> fields = new SparseArray<>();
        RegistrationFieldLoader.loadFields(fields, R.raw.registration_config_base);
        List<String> skus = new ArrayList<>();
        // With no products the sku array is empty.
        if (response != null && response.iapProducts != null) {
            for (IapProduct product : response.iapProducts) {
                skus.add(product.productId);
            }
        }
        // zip emits one state only after each of the three sources has emitted, and it fails if
        // any of them fails; the Play price query has its own io subscription.
        return Observable.zip(SubscriptionPlan.observeSubscriptions(), Observable.just(fields),
                Observable.create(new PaymentOptionsIapQueryAction(this, skus.toArray(new String[skus.size()]))).subscribeOn(Schedulers.io()),
                new PaymentOptionsMergeFunction(this)).subscribeOn(Schedulers.io());
    }

    /** The state arrived: runs the step asked for meanwhile. */
    static void applyState(PaymentOptions options, PaymentOptionsState state) {
        options.state = state;
        // A plan the user already picked is kept; only when none is picked does the offered plan
        // become the selection, and that plan may be null.
        if (options.selectedPlan == null) {
            options.selectedPlan = state.plan;
        }
        // -1 means no step is waiting; otherwise the waiting step is posted again, now that
        // isReady returns true.
        if (options.pendingAction != -1) {
            options.handler.sendEmptyMessage(options.pendingAction);
        }
    }

    final boolean isReady() {
        return state != null;
    }

    /** Shows the plan and a button per in-app product. */
    final void updateView() {
        ((TextView) findViewById(R.id.summary_subscription_plan)).setText(selectedPlan != null ? selectedPlan.name : null);
        LinearLayout products = (LinearLayout) findViewById(R.id.payment_products);
        // Clearing first keeps repeated calls from stacking duplicate buttons.
        products.removeAllViews();
        if (response != null && response.iapProducts != null) {
            for (IapProduct product : response.iapProducts) {
                Button button = new Button(this);
                button.setText(product.price);
                button.setOnClickListener(new StepClickListener(4, product.productId));
                products.addView(button);
            }
        }
    }

    /** The edition's payment flow for the service: access check, purchase result, sign-in. */
    final IssueAccessHandler getServiceOptions(Service service) {
        // The handler is rebuilt when the service is a different object (compared with !=, not
        // equals); for the same Service instance, the existing handler and its listeners are
        // reused.
        if (accessHandler == null || accessHandler.selection.service != service) {
            accessHandler = PressReaderApplication.instance.createIssueAccessHandler(this);
            accessHandler.selection.service = service;
            accessHandler.resultListener = new PaymentOptionsPurchaseListener(this);
            accessHandler.setAccessCallback(new PaymentOptionsIssuesCallback(this));
        }
        return accessHandler;
    }

    /** Purchases this screen was told of by Play billing. */
    final PurchaseHistory getPurchaseHistory() {
        return purchaseHistory;
    }

    final void showPlanSelection() {
        // Request code 2 matches the plan branch of onActivityResult.
        startActivityForResult(new Intent(this, SubscriptionPlans.class), 2);
    }

    final void showPaymentForm() {
        // Request 1000 passes the current billing data so the form opens filled in; BillingInfo
        // answers with result code 1001.
        startActivityForResult(new Intent(this, BillingInfo.class).putExtra("billing_info", billingInfo), 1000);
    }

    final void showConfirm() {
        // Started without a request code, so the confirmation's RESULT_OK never comes back to this
        // screen.
        startActivity(IntentFactory.paymentConfirmationIntent(selectedPlan, billingInfo, service));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result without an intent is ignored, whatever its codes.
        if (data == null) {
            return;
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // The picked plan goes to the handler as message 2 rather than being applied here.
            handler.obtainMessage(2, data.getParcelableExtra("selected_subscription")).sendToTarget();
        } else if (requestCode == 1000 && resultCode == 1001) {
            billingInfo = data.getParcelableExtra("billing_info");
            handler.sendEmptyMessage(3);
        } else if (requestCode == 1001 && data.getIntExtra("RESPONSE_CODE", -1) == 0) {
            try {
                PurchaseHistory.PurchaseData purchase = new PurchaseHistory.PurchaseData(data.getStringExtra("INAPP_PURCHASE_DATA"));
                // Keyed by product id, so a later purchase of the same product replaces the
                // earlier entry.
                purchaseHistory.purchases.put(purchase.productId, purchase);
                // The purchase still has to pass the server's check of the issue access.
                IssueAccessHandler handler = getServiceOptions(service);
                handler.setBillingListener(new PurchaseEntry(purchase.productId, purchase.purchaseToken));
                handler.purchaseIssue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** A step button: the PaymentOptionsHandler message it sends. */
    private final class StepClickListener implements View.OnClickListener {
        final int what;
        final Object arg;

        StepClickListener(int what, Object arg) {
            this.what = what;
            this.arg = arg;
        }

        @Override
        public void onClick(View view) {
            handler.obtainMessage(what, arg).sendToTarget();
        }
    }
}
