/*
 * Reads the plan, service and billing data from the launching intent and fills the summary from
 * them. It also wires an issue access handler to this screen's listeners. retry posts the
 * subscription update on an io thread and gets the outcome on the main thread. After a success,
 * onSubscriptionUpdated starts the handler's subscription check, and onPurchased then shows only
 * the done button and sets RESULT_OK. A BillingInfo result replaces billingInfo and redraws the
 * summary.
 */
package com.evsanor.pressreader.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.IssueAccessHandler;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.server.IntParser;
import com.evsanor.pressreader.android.registration.RegistrationViewAnalyser;
import com.evsanor.pressreader.android.registration.SubscriptionPlan;

import java.text.DateFormatSymbols;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Confirms the change to the selected subscription plan: shows the plan and the billing data
 * (editable in BillingInfo, request 1000 / result 1001), asks the server to update the subscription
 * and then lets the edition's access handler check and report the new access.
 */
public class PaymentConfirmation extends BaseDialogActivity {
    /**
     * Each of these is null when its intent extra is absent; showSummary copes with a null plan
     * and null billing data.
     */
    SubscriptionPlan plan;
    RegistrationViewAnalyser.BillingInfoUiData billingInfo;
    Service service;
    private IssueAccessHandler accessHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_confirmation);
        setTitle(R.string.confirmation);
        plan = getIntent().getParcelableExtra("selected_subscription");
        service = getIntent().getParcelableExtra("extra_service");
        billingInfo = getIntent().getParcelableExtra("billing_info");

        // A fresh handler for this screen, bound to the intent's service, whose purchase listener
        // and access callback send the access result back here.
        accessHandler = PressReaderApplication.instance.createIssueAccessHandler(this);
        accessHandler.selection.service = service;
        accessHandler.resultListener = new ConfirmationPurchaseListener(this);
        accessHandler.setAccessCallback(new ConfirmationIssuesCallback(this));

        findViewById(R.id.confirmation_billing_button).setOnClickListener(new BillingInfoClickListener(this));
        findViewById(R.id.dialog_confirm).setOnClickListener(new PaymentRetryClickListener(this));
        findViewById(R.id.confirmation_done_button).setOnClickListener(new ConfirmationDoneClickListener(this));
        findViewById(R.id.dialog_close).setOnClickListener(new ConfirmationCloseClickListener(this));
        showSummary();
    }

    private void showSummary() {
        // Without a plan, the plan name and total rows keep whatever the layout holds.
        if (plan != null) {
            ((TextView) findViewById(R.id.summary_subscription_plan)).setText(plan.name);
            ((TextView) findViewById(R.id.summary_total_amount)).setText(plan.price);
        }
        // The card's rows of the registration summary (RegistrationFragment.refreshSummary), shown the
        // same way: the month by name, the country by the name part of "name;code"; no security code.
        StringBuilder billing = new StringBuilder();
        if (billingInfo != null && billingInfo.values != null) {
            for (int id : SUMMARY_FIELDS) {
                String value = billingInfo.values.get(id);
                // Missing or empty fields are skipped, so the billing text has no blank lines.
                if (value == null || value.length() == 0) {
                    continue;
                }
                if (id == R.id.payment_credit_card_expire_month) {
                    // The stored month is one-based: "3" parses to 3 and selects getMonths()[2],
                    // the third month's name in the default locale.
                    value = new DateFormatSymbols(Locale.getDefault()).getMonths()[IntParser.parseInt(value, 1) - 1];
                } else if (id == R.id.payment_credit_card_country) {
                    value = RegistrationViewAnalyser.getKeyPart(value);
                }
                billing.append(value).append('\n');
            }
        }
        ((TextView) findViewById(R.id.billing_data)).setText(billing.toString().trim());
    }

    /**
     * The order of this array is the order of the summary lines: card data first, then the
     * address.
     */
    private static final int[] SUMMARY_FIELDS = {R.id.payment_credit_card_type, R.id.payment_credit_card_number,
            R.id.payment_credit_card_holder, R.id.payment_credit_card_expire_month, R.id.payment_credit_card_expire_year,
            R.id.payment_credit_card_street, R.id.payment_credit_card_city, R.id.payment_credit_card_state,
            R.id.payment_credit_card_zip, R.id.payment_credit_card_country};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished BillingInfo result with data changes the billing data; a cancel or any
        // other request leaves the summary as it was.
        if (requestCode == 1000 && resultCode == 1001 && data != null) {
            billingInfo = data.getParcelableExtra("billing_info");
            showSummary();
        }
    }

    /** Sends the plan change to the server (again, after an error). */
    final void retry() {
        // Clears the previous attempt's error before the new request starts.
        findViewById(R.id.text_error).setVisibility(View.GONE);
        showProgressDialog();
        // The update runs on an io thread, and its observer gets the outcome on the main thread,
        // where views can be touched.
        Observable.create(new SubscriptionUpdateAction(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriptionUpdateObserver(this));
    }

    final void hideProgress() {
        dismissProgressDialog();
    }

    /** The server took the new plan: the access handler checks and reports the access it gives. */
    static void onSubscriptionUpdated(PaymentConfirmation confirmation) {
        confirmation.accessHandler.startSubscription();
    }

    /** The access is granted: only done is left. */
    static void onPurchased(PaymentConfirmation confirmation) {
        confirmation.findViewById(R.id.dialog_confirm).setVisibility(View.GONE);
        confirmation.findViewById(R.id.confirmation_billing_button).setVisibility(View.GONE);
        confirmation.findViewById(R.id.confirmation_done_button).setVisibility(View.VISIBLE);
        // The activity that started this one receives RESULT_OK when this screen finishes.
        confirmation.setResult(RESULT_OK);
    }
}
