/*
 * Edits credit-card billing details in a dialog. onCreate loads the base registration field
 * definitions, fills the country and expiry spinners, and copies any values from a parcelled
 * BillingInfoUiData into the text fields. It also chains the editor actions so each field can move
 * focus to the next one. onLayoutChanged checks the card type, validates and reads every card
 * field into registrationFields, and runs BillingInfoSubscribe on the io scheduler with the result
 * delivered on the main thread. Every subscription goes into disposables, which onDestroy
 * unsubscribes.
 */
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

import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.core.server.IntParser;
import com.evsanor.pressreader.android.registration.RegistrationFieldLoader;
import com.evsanor.pressreader.android.registration.RegistrationViewAnalyser;
import com.evsanor.pressreader.android.view.EditTextSpinner;
import com.evsanor.pressreader.android.view.LabeledEditTextLayout;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;
import rx.schedulers.Schedulers;

public class BillingInfo extends BaseDialogActivity {

    /**
     * The root layout used for spinner setup, field reads and validation.
     */
    private View rootView;

    /**
     * Created in onCreate and unsubscribed in onDestroy, so an answer that arrives after the
     * activity is destroyed is dropped.
     */
    protected CompositeSubscription disposables;

    /**
     * Null when no billing_info extra was given. Its values map is keyed by field view id.
     */
    RegistrationViewAnalyser.BillingInfoUiData billingInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.billing_info);
		setDialogTitle(getString(R.string.billing_information));
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        showBackButton();
        setConfirmButton(getString(R.string.abc_action_mode_done));
        rootView = findViewById(R.id.root_view);
		RegistrationFieldLoader.loadFields(registrationFields, R.raw.registration_config_base);

        billingInfo = getIntent().getParcelableExtra("billing_info");

		registrationAnalyser.populateCountrySpinner(this, rootView, R.id.user_credit_card_country);
        if(billingInfo != null) {
            // These fields are prefilled from the stored values; the CVV is not among them.
            int[] fieldIds = new int[] {
                    R.id.payment_credit_card_holder,
                    R.id.payment_credit_card_number,
                    R.id.payment_credit_card_street,
                    R.id.payment_credit_card_city,
                    R.id.payment_credit_card_state,
                    R.id.payment_credit_card_zip
            };
            for (int i = 0; i < fieldIds.length; i++) {
                ((LabeledEditTextLayout) findViewById(fieldIds[i])).getTextView().setText(
                        billingInfo.values.get(fieldIds[i]));
            }
            // Missing or non-numeric expiry values are parsed as 0 through IntParser.
            RegistrationViewAnalyser.populateDateSpinners(
                    this,
                    rootView,
                    IntParser.parseInt(billingInfo.values.get(
                            R.id.payment_credit_card_expire_year),
                            0),
                    IntParser.parseInt(billingInfo.values.get(
                            R.id.payment_credit_card_expire_month),
                            0));

            // The stored country value is reduced by getValuePart and matched, ignoring case,
            // against each country's ISO code or name. The first match is selected. With no match
            // the spinner keeps the selection from populateCountrySpinner.
            final String countryCode = RegistrationViewAnalyser.getValuePart(
                    billingInfo.values.get(R.id.user_credit_card_country));
            List<Country> countries = RegistrationViewAnalyser.getCountries();
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).isoCode.equalsIgnoreCase(countryCode) ||
                        countries.get(i).name.equalsIgnoreCase(countryCode)) {
                    ((EditTextSpinner) rootView.findViewById(R.id.user_credit_card_country))
                            .setSelection(i);
                    break;
                }
            }
        } else {
            // set default values
            RegistrationViewAnalyser.populateDateSpinners(this, rootView, -1, -1);
        }
		findViewById(R.id.billing_info_process_button).setOnClickListener(new SaveClickListener(this));
        disposables = new CompositeSubscription();
        // Each field whose layout declares a next-focus-down id gets a listener that moves focus
        // there on an editor action. The zip field is not in this list.
        int[] ids = new int[] {
                R.id.payment_credit_card_holder,
                R.id.payment_credit_card_number,
                R.id.payment_credit_cvv,
                R.id.payment_credit_card_street,
                R.id.payment_credit_card_city,
                R.id.payment_credit_card_state
        };
        for (int i = 0; i < ids.length; i++) {
            LabeledEditTextLayout layout = (LabeledEditTextLayout) findViewById(ids[i]);
            int next = layout.getNextFocusDownId();
            if (next != View.NO_ID) {
                layout.getTextView().setOnEditorActionListener(new FocusNextFieldListener(this, next));
            }
        }
        enableWindowLayoutTracking();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.unsubscribe();
    }

    @Override
    public final void onWindowLayoutReady(WindowManager.LayoutParams params, final DisplayMetrics metrics) {
        // The height is the first child of billing_data plus the toolbar. It is used only when the
        // screen is more than 50dp taller; otherwise the window wraps its content. Example at
        // density 3: child 1200 and toolbar 168 give 1368, and a 1920px screen exceeds 1368 + 150,
        // so the height is 1368.
        final int height = ((ViewGroup) findViewById(R.id.billing_data)).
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
                // The keyboard is hidden only when the base class reports it as visible.
                final InputMethodManager inputManager = (InputMethodManager) PressReaderApplication.instance.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
            }
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected final void onLayoutChanged() {
        // A blank card number skips type detection and leaves that field to the validation below.
        final String cardNumber = readFieldText(R.id.payment_credit_card_number);
        if(!IntParser.isBlank(cardNumber)) {
            final String cardType = RegistrationViewAnalyser.detectCardType(cardNumber);
            // An unrecognised number shows a mismatch error on the card field and stops before
            // validation, so no request is sent.
            if (cardType == null) {
                RegistrationViewAnalyser.setFieldError(((LabeledEditTextLayout) findViewById(R.id.payment_credit_card_number)).getTextView(), getString(R.string.error_credit_card_number_not_match));
                return;
            }
            // The detected type is stored as the default value of the card-type field, which has
            // no visible input here.
            registrationFields.get(R.id.payment_credit_card_type).defaultValue = cardType;
        }
        // Validation runs over creditCardFieldIds. Only on success are the progress dialog and the
        // field reads reached.
        if (RegistrationViewAnalyser.validateIds(this, rootView, RegistrationViewAnalyser.creditCardFieldIds, registrationFields)) {
            showProgressDialog();
            readFieldValues(
                    R.id.payment_credit_card_holder,
                    R.id.payment_credit_card_number,
                    R.id.payment_credit_cvv,
                    R.id.payment_credit_card_street,
                    R.id.payment_credit_card_city,
                    R.id.payment_credit_card_state,
                    R.id.payment_credit_card_zip);
            // The country and expiry spinners are read directly through their registration fields,
            // unlike the text fields above.
            registrationFields.get(R.id.user_credit_card_country).readValue(rootView);
            registrationFields.get(R.id.payment_credit_card_expire_year).readValue(rootView);
            registrationFields.get(R.id.payment_credit_card_expire_month).readValue(rootView);

            // The request runs on the io scheduler, and BillingInfoResultAction receives its
            // result on the main thread.
            rx.Subscription subscription = Observable.create(new BillingInfoSubscribe(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BillingInfoResultAction(this));

            // Adding the subscription to disposables lets onDestroy cancel it if it is still
            // pending.
            disposables.add(subscription);
        }
    }
}
