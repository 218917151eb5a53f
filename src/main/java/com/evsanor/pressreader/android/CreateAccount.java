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

import com.evsanor.pressreader.android.AppResources.IdResources;
import com.evsanor.pressreader.android.AppResources.StringIds;
import com.evsanor.pressreader.android.AppResources.XmlResources;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.utils.ClickableMovementMethod;
import com.evsanor.pressreader.android.core.server.XmlNode;
import com.evsanor.pressreader.android.registration.RegistrationFieldLoader;
import com.evsanor.pressreader.android.registration.RegistrationViewAnalyser;
import com.evsanor.pressreader.android.view.URLSpanNoUnderline;

import java.util.Locale;

import rx.g.c;
import rx.schedulers.Schedulers;

/**
 * Sign-up dialog. With "return_to_payment" it returns RESULT_OK to the caller instead of
 * continuing.
 */
public class CreateAccount extends BaseDialogActivity {
    boolean returnToPayment;

	protected rx.b_2<XmlNode> registrationObservable;

    protected CheckBox promoCheck;
    protected CheckBox serviceCheck;
    protected CheckBox emailCommunicationCheck;

	protected c subscriptions;

    // Clears the common e-mail option once neither of its sub-options is checked
    static void updateEmailCommunicationCheck(CreateAccount account) {
        if (!account.promoCheck.isChecked() && !account.serviceCheck.isChecked()) {
            account.emailCommunicationCheck.setChecked(false);
        }
    }

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutResources.create_account);
		setDialogTitle(getString(StringIds.sign_up));
		setupToolbar((Toolbar) findViewById(IdResources.toolbar));
        final TextView userAgreeText = (TextView) findViewById(IdResources.user_agree_text);
        userAgreeText.setMovementMethod(LinkMovementMethod.getInstance());
		userAgreeText.setText(URLSpanNoUnderline.apply((Spannable) Html.fromHtml(getString(StringIds.registration_agree_text))));
		final TextView createUserHeader = (TextView) findViewById(IdResources.create_user_header);
        createUserHeader.setMovementMethod(ClickableMovementMethod.create(new AccountCreatedCallback(this)));
		createUserHeader.setText(URLSpanNoUnderline.apply((Spannable) Html.fromHtml(getString(StringIds.sign_in_now))));

        ((CheckBox) findViewById(IdResources.user_email_promo)).setText(Html.fromHtml(String.format(
                Locale.US, "%s<br/><font color=\"%s\">%s</font>",
                getString(StringIds.email_communication_promo),
                getResources().getColor(android.R.color.secondary_text_dark),
                getString(StringIds.email_communication_promo_description)
        )));
        ((CheckBox) findViewById(IdResources.user_email_service)).setText(Html.fromHtml(String.format(
                Locale.US, "%s<br/><font color=\"%s\">%s</font>",
                getString(StringIds.email_communication_account),
                getResources().getColor(android.R.color.secondary_text_dark),
                getString(StringIds.email_communication_account_description)
        )));
		findViewById(IdResources.registration_process_button).setOnClickListener(new CreateAccountClickListener(this));
        ImageView emailCommunicationArrow = (ImageView) findViewById(IdResources.user_email_communication_arrow);
        if (emailCommunicationArrow != null) {
            emailCommunicationArrow.setOnClickListener(new PromoToggleListener(this, emailCommunicationArrow));
        }

        returnToPayment = getIntent().getBooleanExtra("return_to_payment", false);
        promoCheck = (CheckBox) findViewById(IdResources.user_email_promo);
        serviceCheck = (CheckBox) findViewById(IdResources.user_email_service);
        emailCommunicationCheck = (CheckBox) findViewById(IdResources.user_email_communication);
        // The three e-mail option listeners are wired only when the layout has the common option.
        // Without it, the promo and service boxes act alone.
        if (emailCommunicationCheck != null) {
            emailCommunicationCheck.setOnCheckedChangeListener(new SelectAllCheckListener(this));
            promoCheck.setOnCheckedChangeListener(new AuthCheckChangeListener(this));
            serviceCheck.setOnCheckedChangeListener(new UpdateCheckChangeListener(this));
        }

        subscriptions = new c();

		RegistrationFieldLoader.loadFields(registrationFields, XmlResources.registration_config_base);

		if (getIntent().getBooleanExtra("authorized_on_other_host", false)) {
			// Shown when the user is already signed in on another service, named by the
			// "preferred_service" extra.
			showDialog("", getString(StringIds.authorized_at, getIntent().getStringExtra("preferred_service")), new AuthorizationTextRunnable(this));
		}
		getSleepTimeout();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.b();
    }

    @Override
    public final void onWindowLayoutReady(final WindowManager.LayoutParams params, final DisplayMetrics metrics) {
        final int height = ((ViewGroup) findViewById(IdResources.registration_data)).getChildAt(0).getHeight() + getToolbarHeight();
        // Same rule as in BillingInfo: a fixed height only when more than 50dp of screen remains.
        if (metrics.heightPixels > height + 50 * metrics.density) {
            params.height = height;

        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        getWindow().setAttributes(params);
    }

	public final void getRemainingSleepMillis() {

        // Values are read before validation so validateIds sees the current input.
        readFieldValues(IdResources.user_email, IdResources.user_pwd, IdResources.user_first_name, IdResources.user_last_name);
        readCheckBoxValue(IdResources.user_email_promo);
        readCheckBoxValue(IdResources.user_email_service);

		// read profile fields
		if (RegistrationViewAnalyser.validateIds(this, findViewById(IdResources.root_view),
                new int[]{IdResources.user_email, IdResources.user_pwd, IdResources.user_first_name, IdResources.user_last_name},
                registrationFields)) {

			showProgressDialog();

			// validation success
			// try to create new account
			if (registrationObservable == null) {
				// The observable is built once and reused, so a retry after a failed attempt
				// reuses the same call chain.
				registrationObservable = rx.b_2
						.a(new LoginCall(this))
						.b(Schedulers.io())
						.a(rx.a.b.a_2.a());
			}

			rx.h subscription = rx.b_2.a(new LoginSubscriber(this), registrationObservable);
			subscriptions.a(subscription);
		}
	}

	@Override
	public final void onProgressCancelled() {
		if (registrationObservable != null) {
			// Cancelling reroutes unsubscription to the main thread before the activity closes.
			registrationObservable.a(new rx.c.a.ar(rx.a.b.a_2.a()));
		}
		finish();
	}

	protected final void updateSleepState(final boolean authOnback) {
        GetIssuesResponse issuesResult = getIntent().getParcelableExtra("get_issues_result");

        dismissProgressDialog();
		if (returnToPayment) {
			setResult(RESULT_OK);
			finish();
        } else {
			// When an issues result was passed in, the activity just closes. Otherwise the
			// follow-up step runs on the UI thread.
			if (issuesResult != null) {
				finish();
            } else {
				runOnUiThread(new AccountCreatedRunnable(this, authOnback));
            }
		}
	}
}
