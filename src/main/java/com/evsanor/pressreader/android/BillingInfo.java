package com.evsanor.pressreader.android;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.evsanor.pressreader.android.AppResources.IdResources;
import com.evsanor.pressreader.android.AppResources.StringIds;
import com.evsanor.pressreader.android.AppResources.XmlResources;
import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.core.server.IntParser;
import com.evsanor.pressreader.android.registration.RegistrationFieldLoader;
import com.evsanor.pressreader.android.registration.RegistrationViewAnalyser;
import com.evsanor.pressreader.android.view.EditTextSpinner;
import com.evsanor.pressreader.android.view.LabeledEditTextLayout;

import java.util.List;

import rx.g.c;
import rx.schedulers.Schedulers;

/**
 * Dialog for entering or editing credit card billing details. Existing values come from the
 * "billing_info" extra.
 */
public class BillingInfo extends BaseDialogActivity {

    private View rootView;

    /**
     * Holds the Rx subscriptions started here. They are released in onDestroy.
     */
    protected c disposables;

    RegistrationViewAnalyser.BillingInfoUiData billingInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutResources.billing_info);
		setDialogTitle(getString(StringIds.billing_information));
        setupToolbar((Toolbar) findViewById(IdResources.toolbar));
        showBackButton();
        setConfirmButton(getString(StringIds.abc_action_mode_done));
        rootView = findViewById(IdResources.root_view);
		RegistrationFieldLoader.loadFields(registrationFields, XmlResources.registration_config_base);

        billingInfo = getIntent().getParcelableExtra("billing_info");

		// The country spinner must be filled before a saved country can be selected by index
		// below.
		registrationAnalyser.populateCountrySpinner(this, rootView, IdResources.user_credit_card_country);
        if(billingInfo != null) {
            // Only these text fields are prefilled. The CVV is never restored.
            int[] fieldIds = new int[] {
                    IdResources.payment_credit_card_holder,
                    IdResources.payment_credit_card_number,
                    IdResources.payment_credit_card_street,
                    IdResources.payment_credit_card_city,
                    IdResources.payment_credit_card_state,
                    IdResources.payment_credit_card_zip
            };
            for (int i = 0; i < fieldIds.length; i++) {
                ((LabeledEditTextLayout) findViewById(fieldIds[i])).getTextView().setText(
                        billingInfo.values.get(fieldIds[i]));
            }
            RegistrationViewAnalyser.populateDateSpinners(
                    this,
                    rootView,
                    IntParser.parse(billingInfo.values.get(
                            IdResources.payment_credit_card_expire_year),
                            0),
                    IntParser.parse(billingInfo.values.get(
                            IdResources.payment_credit_card_expire_month),
                            0));

            final String countryCode = RegistrationViewAnalyser.getValuePart(
                    billingInfo.values.get(IdResources.user_credit_card_country));
            List<Country> countries = RegistrationViewAnalyser.getCountries();
            // The saved country matches either an ISO code or a name, ignoring case. The first hit
            // wins, and no match leaves the spinner unchanged.
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).isoCode.equalsIgnoreCase(countryCode) ||
                        countries.get(i).name.equalsIgnoreCase(countryCode)) {
                    ((EditTextSpinner) rootView.findViewById(IdResources.user_credit_card_country))
                            .setSelection(i);
                    break;
                }
            }
        } else {
            // set default values
            RegistrationViewAnalyser.populateDateSpinners(this, rootView, -1, -1);
        }
		findViewById(IdResources.billing_info_process_button).setOnClickListener(new SaveClickListener(this));
        disposables = new c();
        int[] ids = new int[] {
                IdResources.payment_credit_card_holder,
                IdResources.payment_credit_card_number,
                IdResources.payment_credit_cvv,
                IdResources.payment_credit_card_street,
                IdResources.payment_credit_card_city,
                IdResources.payment_credit_card_state
        };
        // Editor "next" moves focus to each layout's nextFocusDown target. Fields without one keep
        // the default action.
        for (int i = 0; i < ids.length; i++) {
            LabeledEditTextLayout layout = (LabeledEditTextLayout) findViewById(ids[i]);
            int next = layout.getNextFocusDownId();
            if (next != View.NO_ID) {
                layout.getTextView().setOnEditorActionListener(new FocusNextFieldListener(this, next));
            }
        }
        getSleepTimeout();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.b();
    }

    @Override
    public final void onWindowLayoutReady(WindowManager.LayoutParams params, final DisplayMetrics metrics) {
        // The window is sized to its content plus toolbar only when that leaves more than 50dp of
        // screen. Otherwise it wraps content.
        final int height = ((ViewGroup) findViewById(IdResources.billing_data)).
                getChildAt(0).getHeight() + getToolbarHeight();
        if (metrics.heightPixels > height + 50 * metrics.density) {
            params.height = height;

        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        getWindow().setAttributes(params);
    }

    // A touch outside the dialog only hides the keyboard and is not delivered
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final Rect dialogBounds = new Rect();
        getWindow().getDecorView().getHitRect(dialogBounds);
        if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY()) && MotionEvent.ACTION_DOWN == ev.getAction())  {
            if (keyboardVisible) {
                final InputMethodManager inputManager = (InputMethodManager) PressReaderApplication.instance.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
            }
            // Returning false drops the touch, so the dialog stays open.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected final void onLayoutChanged() {
        final String cardNumber = readFieldText(IdResources.payment_credit_card_number);
        // A blank number skips type detection and is left to validation. A number with no known
        // card type stops here with an error.
        if(!IntParser.isBlank(cardNumber)) {
            final String cardType = RegistrationViewAnalyser.detectCardType(cardNumber);
            if (cardType == null) {
                RegistrationViewAnalyser.setFieldError(((LabeledEditTextLayout) findViewById(IdResources.payment_credit_card_number)).getTextView(), getString(StringIds.error_credit_card_number_not_match));
                return;
            }
            registrationFields.get(IdResources.payment_credit_card_type).value = cardType;
        }
        // Values are read into registrationFields only after validation passes.
        if (RegistrationViewAnalyser.validateIds(this, rootView, RegistrationViewAnalyser.creditCardFieldIds, registrationFields)) {
            showProgressDialog();
            readFieldValues(
                    IdResources.payment_credit_card_holder,
                    IdResources.payment_credit_card_number,
                    IdResources.payment_credit_cvv,
                    IdResources.payment_credit_card_street,
                    IdResources.payment_credit_card_city,
                    IdResources.payment_credit_card_state,
                    IdResources.payment_credit_card_zip);
            registrationFields.get(IdResources.user_credit_card_country).readValue(rootView);
            registrationFields.get(IdResources.payment_credit_card_expire_year).readValue(rootView);
            registrationFields.get(IdResources.payment_credit_card_expire_month).readValue(rootView);

            // The save runs on the IO scheduler and its result is delivered on the main thread.
            rx.h subscription = rx.b_2.a(new BillingInfoSubscribe(this))
                    .b(Schedulers.io())
                    .a(rx.a.b.a_2.a())
                    .a(new BillingInfoResultAction(this));

            disposables.a(subscription);
        }
    }
}
