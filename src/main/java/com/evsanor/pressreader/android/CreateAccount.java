/*
 * Handles sign-up in a dialog. onCreate sets up the agreement and sign-in links, builds two-line
 * HTML labels for the e-mail preference checkboxes and loads the base registration fields.
 * createAccount reads and validates the e-mail, password and name fields, shows progress and
 * subscribes to an observable that runs LoginCall on the io scheduler. onAccountCreated picks how
 * to leave: RESULT_OK when opened from payment, a plain finish when an issues result came in the
 * intent, and otherwise AccountCreatedRunnable on the UI thread.
 */
package com.evsanor.pressreader.android;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.utils.ClickableMovementMethod;
import com.evsanor.pressreader.android.core.server.XmlNode;
import com.evsanor.pressreader.android.registration.RegistrationFieldLoader;
import com.evsanor.pressreader.android.registration.RegistrationViewAnalyser;
import com.evsanor.pressreader.android.view.URLSpanNoUnderline;

import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;
import rx.schedulers.Schedulers;

public class CreateAccount extends BaseDialogActivity {
    /**
     * Comes from the return_to_payment extra and defaults to false.
     */
    boolean returnToPayment;

	/**
	 * Built on the first valid submit and reused afterwards. Each subscribe runs LoginCall again.
	 */
	protected Observable<XmlNode> registrationObservable;

    /**
     * promoCheck and serviceCheck are assigned in onCreate and are the inputs to
     * updateSubscriptions.
     */
    protected CheckBox promoCheck;
    protected CheckBox serviceCheck;
    protected CheckBox emailCommunicationCheck;

	/**
	 * Created in onCreate and unsubscribed in onDestroy.
	 */
	protected CompositeSubscription subscriptions;

    // Clears the common e-mail option once neither of its sub-options is checked
    final void updateSubscriptions() {
        if (!promoCheck.isChecked() && !serviceCheck.isChecked()) {
            emailCommunicationCheck.setChecked(false);
        }
    }

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_account);
		setDialogTitle(getString(R.string.sign_up));
		setupToolbar((Toolbar) findViewById(R.id.toolbar));
        final TextView userAgreeText = (TextView) findViewById(R.id.user_agree_text);
        userAgreeText.setMovementMethod(LinkMovementMethod.getInstance());
		userAgreeText.setText(URLSpanNoUnderline.stripUnderlines((Spannable) Html.fromHtml(getString(R.string.registration_agree_text))));
		final TextView createUserHeader = (TextView) findViewById(R.id.create_user_header);
        createUserHeader.setMovementMethod(ClickableMovementMethod.create(new AccountCreatedCallback(this)));
		createUserHeader.setText(URLSpanNoUnderline.stripUnderlines((Spannable) Html.fromHtml(getString(R.string.sign_in_now))));

        ((CheckBox) findViewById(R.id.user_email_promo)).setText(Html.fromHtml(String.format(
                Locale.US, "%s<br/><font color=\"%s\">%s</font>",
                getString(R.string.email_communication_promo),
                getResources().getColor(android.R.color.secondary_text_dark),
                getString(R.string.email_communication_promo_description)
        )));
        ((CheckBox) findViewById(R.id.user_email_service)).setText(Html.fromHtml(String.format(
                Locale.US, "%s<br/><font color=\"%s\">%s</font>",
                getString(R.string.email_communication_account),
                getResources().getColor(android.R.color.secondary_text_dark),
                getString(R.string.email_communication_account_description)
        )));
		findViewById(R.id.registration_process_button).setOnClickListener(new CreateAccountClickListener(this));
        ImageView emailCommunicationArrow = (ImageView) findViewById(R.id.user_email_communication_arrow);
        // The arrow is optional in the layout and gets its toggle only when present.
        if (emailCommunicationArrow != null) {
            emailCommunicationArrow.setOnClickListener(new PromoToggleListener(this, emailCommunicationArrow));
        }

        returnToPayment = getIntent().getBooleanExtra("return_to_payment", false);
        promoCheck = (CheckBox) findViewById(R.id.user_email_promo);
        serviceCheck = (CheckBox) findViewById(R.id.user_email_service);
        emailCommunicationCheck = (CheckBox) findViewById(R.id.user_email_communication);
        // The three checkbox listeners are attached only when the common e-mail checkbox exists.
        // The promo and service boxes are used without a null check.
        if (emailCommunicationCheck != null) {
            emailCommunicationCheck.setOnCheckedChangeListener(new SelectAllCheckListener(this));
            promoCheck.setOnCheckedChangeListener(new AuthCheckChangeListener(this));
            serviceCheck.setOnCheckedChangeListener(new UpdateCheckChangeListener(this));
        }

        subscriptions = new CompositeSubscription();

		RegistrationFieldLoader.loadFields(registrationFields, R.raw.registration_config_base);

		// When the intent says the user is already signed in on another host, a dialog names the
		// preferred_service extra, and AuthorizationTextRunnable runs as its action.
		if (getIntent().getBooleanExtra("authorized_on_other_host", false)) {
			showDialog("", getString(R.string.authorized_at, getIntent().getStringExtra("preferred_service")), new AuthorizationTextRunnable(this));
		}
		enableWindowLayoutTracking();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    @Override
    public final void onWindowLayoutReady(final WindowManager.LayoutParams params, final DisplayMetrics metrics) {
        // This uses the same sizing rule as BillingInfo: the first child of registration_data plus
        // the toolbar, or wrap content when the screen is not more than 50dp taller.
        final int height = ((ViewGroup) findViewById(R.id.registration_data)).getChildAt(0).getHeight() + getToolbarHeight();
        if (metrics.heightPixels > height + 50 * metrics.density) {
            params.height = height;

        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        getWindow().setAttributes(params);
    }

	public final void createAccount() {

        // Values are read into registrationFields before validation, including both checkboxes, so
        // the request carries the current state.
        readFieldValues(R.id.user_email, R.id.user_pwd, R.id.user_first_name, R.id.user_last_name);
        readCheckBoxValue(R.id.user_email_promo);
        readCheckBoxValue(R.id.user_email_service);

		// read profile fields
		if (RegistrationViewAnalyser.validateIds(this, findViewById(R.id.root_view),
                new int[]{R.id.user_email, R.id.user_pwd, R.id.user_first_name, R.id.user_last_name},
                registrationFields)) {

			showProgressDialog();

			// validation success
			// try to create new account
			if (registrationObservable == null) {
				// The observable is cached in the field, so later submits reuse the same chain
				// with io subscription and main-thread delivery.
				registrationObservable = Observable
						.create(new LoginCall(this))
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread());
			}

			// Each submit adds one subscription, and all of them end together in onDestroy.
			rx.Subscription subscription = registrationObservable.subscribe(new LoginSubscriber(this));
			subscriptions.add(subscription);
		}
	}

	@Override
	public final void onProgressCancelled() {
		if (registrationObservable != null) {
			registrationObservable.unsubscribeOn(AndroidSchedulers.mainThread());
		}
		// Cancelling progress always closes the sign-up dialog.
		finish();
	}

	protected final void onAccountCreated(final boolean authOnback) {
        GetIssuesResponse issuesResult = getIntent().getParcelableExtra("get_issues_result");

        // The progress dialog is closed before any branch. With returnToPayment the caller gets
        // RESULT_OK, and with neither flag nor issues result the follow-up runs through
        // runOnUiThread with authOnback.
        dismissProgressDialog();
		if (returnToPayment) {
			setResult(RESULT_OK);
			finish();
        } else {
			if (issuesResult != null) {
				finish();
            } else {
				runOnUiThread(new AccountCreatedRunnable(this, authOnback));
            }
		}
	}
}
