/*
 * Runs a multi-page registration wizard whose pages sit in a ViewFlipper, and whose field values
 * live in fieldViewMap, keyed by view id and loaded from a raw config. Moving forward validates
 * the current page, copies its inputs into the fields' defaultValue, and redraws the summary page
 * from those values, skipping the credit-card page when a promo makes the plan free. PlanLoadTask
 * fetches subscription plans in the background for the plan-list page. RegistrationTask turns the
 * fields into an XML request that either checks a promo code or registers the account, then
 * advances, offers promo options, or signs in. onCreateView must run first, because every other
 * method reads rootView, switcher or fieldViewMap, and both tasks share one progress dialog.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.AppLogger;
import com.evsanor.pressreader.android.core.ConnectionRetryDialog;
import com.evsanor.pressreader.android.core.DialogHelper;
import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.server.IntParser;
import com.evsanor.pressreader.android.core.ServiceAuthTask;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.XmlEscaper;
import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.registration.PromoCodeBundleAdapter;
import com.evsanor.pressreader.android.registration.PromoOption;
import com.evsanor.pressreader.android.registration.RegistrationField;
import com.evsanor.pressreader.android.registration.RegistrationFieldLoader;
import com.evsanor.pressreader.android.registration.RegistrationViewAnalyser;
import com.evsanor.pressreader.android.registration.SubscriptionPlan;
import com.evsanor.pressreader.android.registration.SubscriptionPlanAdapter2;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * UI-thread methods and the two AsyncTask inner classes share these fields, so a task's results
 * reach the pages only through them.
 */
public class RegistrationFragment extends Fragment {
  
    /**
     * Holds one child per wizard page; onSaveInstanceState stores the displayed child index and
     * onActivityCreated restores it.
     */
    public ViewFlipper switcher;
    /**
     * Read from the fragment arguments in onCreateView, together with updateMode and mode; each
     * keeps its default when there are no arguments.
     */
    public String subscriptionPlanId;
    /**
     * When true, updateNavigation shows the process button on every page, not only on the last.
     */
    public boolean updateMode;
    /**
     * Set only by refreshSummary when the card-type field is processed, while the card-type
     * spinner itself is left unchanged.
     */
    public String paymentCardType;
    public int mode = 0;

    /**
     * Promo-derived summary state: applyPromoOption sets it, and validateAndShowNext resets it to
     * null before each promo check.
     */
    Spanned summaryPriceInfo;
    String priceInfoText;
    /**
     * When true, showNextPage and showPreviousPage step over the credit-card page, and
     * refreshSummary hides summary rows whose field layout id contains "payment".
     */
    boolean isFreePlan;
    /**
     * Read only in applyPromoOption, where it stops a zero-priced promo from marking the plan
     * free.
     */
    boolean wasFreeSubscription;
    /**
     * When set, buildRequestBody sends its product id as selected-promocode-product-id.
     */
    PromoOption selectedPromoPlan;

    /**
     * Only one dialog at a time: showProgress dismisses any earlier one before storing the new
     * one, and onDetach and hideProgress clear it.
     */
    private volatile Dialog progressDialog;
    /**
     * Set by showPlanList so loadPlansIfNeeded does not fetch again.
     */
    private boolean plansLoaded;
    /**
     * Written by PlanLoadTask on a background thread and read on the UI thread in onPostExecute
     * and showPlanList.
     */
    public List<SubscriptionPlan> plans;
    /**
     * Defaults to the first loaded plan, is saved under "mPlan", and supplies the product-id
     * element and the plan rows of the summary.
     */
    public SubscriptionPlan selectedPlan;
    public View rootView;
    public SparseArray<RegistrationField> fieldViews;
    /**
     * Keeps the most recent RegistrationTask started by executeRegistrationTask.
     */
    AsyncTask<Void, Void, String> asyncTask;
    /**
     * When non-null it replaces the plan price in the summary's payment amount.
     */
    Spanned priceSummary;

    public RegistrationViewAnalyser viewAnalyser = new RegistrationViewAnalyser();
    /**
     * startPlanLoad cancels this task, if set, before it starts a new load.
     */
    PlanLoadTask planLoadTask;
    /**
     * Maps a view id to its field. Each field's defaultValue is the working value: pages write it,
     * refreshSummary shows it, and buildRequestBody sends it.
     */
    public final SparseArray<RegistrationField> fieldViewMap = new SparseArray<RegistrationField>();

    /**
     * Does nothing unless the current page passes validation. Otherwise it saves the page's values
     * and, when the page holds a non-empty promo code, hands over to a connection retry dialog
     * instead of advancing.
     */
    void validateAndShowNext() {
        if (RegistrationViewAnalyser.validateFlipper(getActivity(), rootView, switcher, fieldViewMap)) {
            saveFieldValues();
            try {
                // hasViewWithId looks only at views of the current page, so promo handling runs
                // only on the page that holds the promo field.
                if (hasViewWithId(R.id.user_promo)) {
                    EditText promoView = (EditText) rootView.findViewById(R.id.user_promo);
                    String promoCode = promoView.getText().toString().trim();
                    // Clears the result of an earlier promo check, so a changed or removed code
                    // cannot leave stale prices or a free plan on the summary.
                    selectedPromoPlan = null;
                    isFreePlan = false;
                    priceSummary = null;
                    summaryPriceInfo = null;
                    priceInfoText = null;
                    if (!TextUtils.isEmpty(promoCode)) {
                        // The return skips showNextPage, so this path does not advance the page.
                        new ConnectionRetryDialog(getActivity()).setCancelListener(new RefreshCallback(this)).start();
                        return;
                    }
                    // An empty code means no promo: any error left on the field is cleared before
                    // the page advances.
                    promoView.setError(null);
                }
            } catch (Error e) {
                // the promo field id may be missing from the resources
            }
            // Reached when the current page has no promo field or its code is empty.
            showNextPage();
        }
    }

    /**
     * Records a chosen promo option, builds the summary texts from it, marks the plan free when
     * its price parses to zero, and advances.
     */
    void applyPromoOption(PromoOption option) {
        // Accepts a decimal comma, so "4,99" parses as 4.99.
        String priceString = option.price.replace(',', '.');
        Double price = -1d;

        // On a parse failure the price stays at -1, so the zero-price test below cannot mark the
        // plan free.
        try { price = Double.parseDouble(priceString); } catch (Exception e) { AppLogger.instance.logDebug("RegistrationActivity :: ", "incorrect price format"); }

        selectedPromoPlan = option;

        // Falls back to the current plan id when the option has no plan name; a null id becomes an
        // empty string so the formatted text never shows "null".
        String subscrName = IntParser.isEmpty(option.planName) ? SubscriptionPlan.getCurrentPlanId() : option.planName;
        if (subscrName == null) {
            subscrName = "";
        }
        // A name "Basic" with price "5" gives "Basic 5" followed by a superscript asterisk.
        priceSummary = Html.fromHtml(String.format("%s %s<sup>*</sup>", subscrName, option.price));
        summaryPriceInfo = Html.fromHtml(getString(R.string.registration_summary_price_info, subscrName, option.price, option.period));
        priceInfoText = option.priceInfo;

        // A price of "0,00" parses to 0.0, so isFreePlan becomes true unless wasFreeSubscription
        // is set. For any other price, isFreePlan keeps the false that validateAndShowNext set.
        if (price == 0) {
            isFreePlan = !wasFreeSubscription;
        }

        // With isFreePlan true, this call steps over the credit-card page.
        showNextPage();
    }

    /**
     * Uses the thread-pool executor, so this task does not queue behind other AsyncTasks on the
     * default serial executor.
     */
    void executeRegistrationTask(boolean checkPromo) {
        asyncTask = new RegistrationTask(checkPromo);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are optional. Without them updateMode stays false, mode stays 0 and
        // subscriptionPlanId stays null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            updateMode = arguments.getBoolean("update_mode", false);
            subscriptionPlanId = arguments.getString("subscription_plan_id");
            mode = arguments.getInt("mode", 0);
        }

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.registration_view, null);

        // Runs after inflation but before the switcher lookup and listener wiring, so an override
        // can work on rootView before setup.
        onCreateHook();

        switcher = ((ViewFlipper)rootView.findViewById(R.id.registration_switcher));

        // All three buttons start hidden, and updateNavigation later decides which to show.
        rootView.findViewById(R.id.registration_process_button).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.registration_previous_button).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.registration_next_button).setVisibility(View.INVISIBLE);


        // The list is absent when the layout has no view with that id, or when getPlanListViewId
        // returns 0; the click listener is attached only when the list is found.
        ListView plansView = (ListView)rootView.findViewById(getPlanListViewId());
        if (plansView != null) {
            plansView.setOnItemClickListener(new PlanSelectListener(this));
        }

        rootView.findViewById(R.id.registration_previous_button).setOnClickListener(new ActionOneClickListener(this));
        rootView.findViewById(R.id.registration_process_button).setOnClickListener(new ActionTwoClickListener(this));

        rootView.findViewById(R.id.registration_next_button).setOnClickListener(new ListClickListener(this));
        // Each email checkbox gets a two-line HTML label: the title, a line break, then the
        // description in a font tag with the secondary text colour.
        if (rootView.findViewById(R.id.user_email_promo) != null) {
            ((CheckBox)rootView.findViewById(R.id.user_email_promo)).setText(Html.fromHtml(String.format(Locale.US,
                    "%s<br/><font color=\"%s\">%s</font>",
                    getLocalizedString(R.string.email_communication_promo),
                    getResources().getColor(android.R.color.secondary_text_dark),
                    getLocalizedString(R.string.email_communication_promo_description))));
        }
        if (rootView.findViewById(R.id.user_email_service) != null) {
            ((CheckBox)rootView.findViewById(R.id.user_email_service)).setText(Html.fromHtml(String.format(Locale.US,
                    "%s<br/><font color=\"%s\">%s</font>",
                    getLocalizedString(R.string.email_communication_account),
                    getResources().getColor(android.R.color.secondary_text_dark),
                    getLocalizedString(R.string.email_communication_account_description))));
        }

        // Fields must be loaded before setupViews and before any navigation, because
        // refreshSummary and buildRequestBody look fields up in this map.
        RegistrationFieldLoader.loadFields(fieldViewMap, R.raw.registration_config_base);

        setupViews();

        return rootView;
    }

    public void onCreateHook() {
    }

    /**
     * After a re-creation, onCreateView has built fresh pages at child 0. This moves back to the
     * saved page and plan, and refreshSummary refills the views from the field values.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            selectedPlan = savedInstanceState.getParcelable("mPlan");
            switcher.setDisplayedChild(savedInstanceState.getInt("mSwitcherDisplayedChild"));
            refreshSummary();
        }
    }

    /**
     * Overridable lookup for the checkbox label strings; here it is plain getString.
     */
    public String getLocalizedString(int stringId) {
        return getString(stringId);
    }

    /**
     * Returns the plan list id, or 0 when reading it raises NoSuchFieldError; callers treat 0 as
     * having no plan list.
     */
    public static int getPlanListViewId() {
        int id;
        try {
            id = R.id.reg_plan_list_view;
        } catch (NoSuchFieldError e) {
            // the id may be missing from the resources
            id = 0;
        }
        return id;
    }

    /**
     * The keys must match the ones onActivityCreated reads, and putParcelable requires
     * selectedPlan to be Parcelable or null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("mPlan", selectedPlan);
        outState.putInt("mSwitcherDisplayedChild", switcher.getDisplayedChild());
        super.onSaveInstanceState(outState);
    }

    /**
     * Like the promo branch of validateAndShowNext, but its retry dialog gets a NoRefreshCallback
     * as cancel listener.
     */
    public final void checkPromoCode() {
        ConnectionRetryDialog retryDialog = new ConnectionRetryDialog(getActivity());
        NoRefreshCallback callback = new NoRefreshCallback(this);
        retryDialog.setCancelListener(callback).start();
    }

    /**
     * Posts the work to the UI thread, so it can be called from a background thread.
     */
    public void startRegistration(final boolean checkPromo) {
        getActivity().runOnUiThread(new AccountCreatedRunnable(this, checkPromo));
    }


    /**
     * Advances one page with slide-left animations. With pages plan, user, card, summary and a
     * free plan, the step from user lands on card and the second showNext moves on to summary.
     */
    public void showNextPage() {
        switcher.setInAnimation(getActivity(), R.anim.slide_left_in);
        switcher.setOutAnimation(getActivity(), R.anim.slide_left_out);
        switcher.showNext();
        if (isCreditCardPage() && isFreePlan) {
            switcher.showNext();
        }
        // The summary is refreshed before updateNavigation so the new page already shows its
        // values when the buttons change.
        refreshSummary();
        updateNavigation();
    }

    /**
     * Mirrors showNextPage with right-slide animations and the same card-page skip, but does not
     * refresh the summary.
     */
    public void showPreviousPage() {
        switcher.setInAnimation(getActivity(), R.anim.slide_right_in);
        switcher.setOutAnimation(getActivity(), R.anim.slide_right_out);
        switcher.showPrevious();
        if (isCreditCardPage() && isFreePlan) {
            switcher.showPrevious();
        }
        updateNavigation();
    }

    /**
     * A page counts as the credit-card page when it contains the card-number view.
     */
    public final boolean isCreditCardPage() {
        return switcher.getCurrentView().findViewById(R.id.payment_credit_card_number) != null;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(switcher.getWindowToken(), 0);
    }

    /**
     * Reads every field from the current page only. A null reading keeps the earlier value, so
     * values from other pages survive.
     */
    public final void saveFieldValues() {
        for (int i = 0; i < fieldViewMap.size(); i++) {
            RegistrationField field = fieldViewMap.valueAt(i);
            View fieldView = switcher.getCurrentView();
            String value = field.readValue(fieldView);
            if (value != null)
                field.defaultValue = value;
        }
    }


    /**
     * Copies field values into the current page, and on the summary page also shows the plan, the
     * promo prices and the mirrored summary rows.
     */
    public void refreshSummary() {

        // Expects the config to define a user_email field. While its value is empty, every field
        // is read from the whole switcher rather than one page, which fills values on the first
        // show or after a restore.
        if (TextUtils.isEmpty(fieldViewMap.get(R.id.user_email).defaultValue)) {
            // nothing entered yet, so take the values from the views
            for (int i = 0; i < fieldViewMap.size(); i++) {
                RegistrationField field = fieldViewMap.valueAt(i);
                String value = field.readValue(switcher);
                if (value != null)
                    field.defaultValue = value;
            }
        }

        // The summary page is recognised by the presence of the plan-name view.
        final boolean isSummaryPage = switcher.getCurrentView().findViewById(R.id.summary_subscription_plan) != null;
        if (isSummaryPage) {
            final View summaryView = switcher.getCurrentView();

            if (selectedPlan != null) {
                ((TextView)summaryView.findViewById(R.id.summary_subscription_plan)).setText(selectedPlan.name);
                ((TextView)summaryView.findViewById(R.id.summary_payment_amount)).setText(selectedPlan.price);
                ((TextView)summaryView.findViewById(R.id.summary_total_amount)).setText(selectedPlan.additionalIssuePrice);
            }

            // Without a selected plan, the plan, amount and total rows are hidden.
            int visibility = selectedPlan != null ? View.VISIBLE : View.GONE;
            ((View)summaryView.findViewById(R.id.summary_subscription_plan).getParent()).setVisibility(visibility);
            ((View)summaryView.findViewById(R.id.summary_payment_amount).getParent()).setVisibility(visibility);
            ((View)summaryView.findViewById(R.id.summary_total_amount).getParent()).setVisibility(visibility);
        }

        // Runs after the plan block, so a promo price replaces the plan price set just above.
        if (isSummaryPage && priceSummary != null) {
            ((TextView)switcher.getCurrentView().findViewById(R.id.summary_payment_amount)).setText(priceSummary);
        }

        // Clears the info line when no promo has set one, so an earlier promo text does not
        // linger.
        if (isSummaryPage) {
            ((TextView) switcher.getCurrentView().findViewById(R.id.summary_subsciption_plan_info)).setText(summaryPriceInfo != null ? summaryPriceInfo : "");
        }

        // Also runs after the plan block, so the promo's price info replaces the plan name in that
        // row.
        if (isSummaryPage && priceInfoText != null) {
            ((TextView) switcher.getCurrentView().findViewById(R.id.summary_subscription_plan)).setText(priceInfoText);
        }

        // Builds a list of views for each field: its own input plus any mirror on the current
        // page. Views missing from the page come back null and are skipped below.
        for (int i = 0; i < fieldViewMap.size(); i++) {

            int id = fieldViewMap.keyAt(i);
            View[] fv = new View[] {
                      switcher.getCurrentView().findViewById(id)
            };

            // Card type, expiry and country are mirrored on any page; the other mirrors apply only
            // when isSummaryPage is true.
            if (id == R.id.payment_credit_card_type) {
                fv = new View[] {
                        switcher.getCurrentView().findViewById(id),
                        switcher.getCurrentView().findViewById(R.id.summary_payment_credit_card_type)
                };
            }
            else if (id == R.id.payment_credit_card_expire_year) {
                fv = new View[] {
                        switcher.getCurrentView().findViewById(id),
                        switcher.getCurrentView().findViewById(R.id.summary_payment_credit_card_expire_year)
                };
            }
            else if (id == R.id.payment_credit_card_expire_month) {
                fv = new View[] {
                        switcher.getCurrentView().findViewById(id),
                        switcher.getCurrentView().findViewById(R.id.summary_payment_credit_card_expire_month)
                };
            }
            else if (id == R.id.user_credit_card_country) {
                // The country value goes to three views: its own spinner, the summary text, and
                // the payment-country spinner.
                fv = new View[] {
                        switcher.getCurrentView().findViewById(id),
                        switcher.getCurrentView().findViewById(R.id.summary_payment_credit_card_country),
                        switcher.getCurrentView().findViewById(R.id.payment_credit_card_country)
                };
            }
            else if (isSummaryPage && id == R.id.payment_credit_card_number) {
                fv = new View[] {
                        switcher.getCurrentView().findViewById(id),
                        switcher.getCurrentView().findViewById(R.id.summary_payment_credit_card_number)
                };
            }
            else if (isSummaryPage && id == R.id.payment_credit_card_holder) {
                fv = new View[] {
                        switcher.getCurrentView().findViewById(id),
                        switcher.getCurrentView().findViewById(R.id.summary_payment_credit_card_holder)
                };
            }
            else if (isSummaryPage && id == R.id.payment_credit_card_street) {
                fv = new View[] {
                        switcher.getCurrentView().findViewById(id),
                        switcher.getCurrentView().findViewById(R.id.summary_payment_credit_card_street)
                };
            }
            else if (isSummaryPage && id == R.id.payment_credit_card_state) {
                fv = new View[] {
                        switcher.getCurrentView().findViewById(id),
                        switcher.getCurrentView().findViewById(R.id.summary_payment_credit_card_state)
                };
            }
            else if (isSummaryPage && id == R.id.payment_credit_card_city) {
                fv = new View[] {
                        switcher.getCurrentView().findViewById(id),
                        switcher.getCurrentView().findViewById(R.id.summary_payment_credit_card_city)
                };
            }
            else if (isSummaryPage && id == R.id.payment_credit_card_zip) {
                fv = new View[] {
                        switcher.getCurrentView().findViewById(id),
                        switcher.getCurrentView().findViewById(R.id.summary_payment_credit_card_zip)
                };
            }
            else if (isSummaryPage && id == R.id.user_email) {
                fv = new View[] {
                        switcher.getCurrentView().findViewById(id),
                        switcher.getCurrentView().findViewById(R.id.summary_user_email)
                };
            }
            else if (isSummaryPage && id == R.id.user_email_promo) {
                fv = new View[] {
                        switcher.getCurrentView().findViewById(id),
                        switcher.getCurrentView().findViewById(R.id.summary_user_email_promo)
                };
            }
            else if (isSummaryPage && id == R.id.user_email_service) {
                fv = new View[] {
                        switcher.getCurrentView().findViewById(id),
                        switcher.getCurrentView().findViewById(R.id.summary_user_email_service)
                };
            }

            // The same defaultValue is written to each view in fv.
            String value = fieldViewMap.get(id).defaultValue;
            for (View view: fv) {
                // Most ids are not on the current page, so null lookups are common and are
                // skipped.
                if (view == null) {
                    continue;
                }
                // Country is handled even with a null value, so selectCountry can fall back to the
                // network country.
                if (value != null || id == R.id.user_credit_card_country) {
                    if (view instanceof EditText) {
                        ((EditText)view).setText(fieldViewMap.get(id).defaultValue);
                    }
                    else if (view instanceof Spinner) {
                        // selectCountry finds the spinner by id in rootView, not by the view held
                        // in fv.
                        if (id == R.id.user_credit_card_country) {
                            selectCountry(R.id.user_credit_card_country, value);
                        }
                        else if (id == R.id.payment_credit_card_country) {
                            selectCountry(R.id.payment_credit_card_country, value);
                        }
                        else if (id == R.id.payment_credit_card_expire_year) {
                            // Selects the year whose text equals the stored value; when none
                            // matches, findSpinnerPosition returns 0.
                            Spinner cardYearSpinner = (Spinner)rootView.findViewById(R.id.payment_credit_card_expire_year);
                            if (cardYearSpinner != null && cardYearSpinner.getAdapter() != null) {
                                int yearPosition = findSpinnerPosition(cardYearSpinner, fieldViewMap.get(id).defaultValue);
                                cardYearSpinner.setSelection(yearPosition, true);
                            }
                        }
                        else if (id == R.id.payment_credit_card_expire_month) {
                            Spinner cardMonthSpinner = (Spinner)rootView.findViewById(R.id.payment_credit_card_expire_month);
                            if (cardMonthSpinner != null && cardMonthSpinner.getAdapter() != null) {
                                // Months are stored 1-based. "3" gives index 2, and a value that
                                // fails to parse falls back to 1, giving index 0.
                                int index = IntParser.parseInt(fieldViewMap.get(id).defaultValue, 1) - 1;
                                cardMonthSpinner.setSelection(index);
                            }
                        }
                        else if (id == R.id.payment_credit_card_type) {
                            paymentCardType = fieldViewMap.get(id).defaultValue;
                        }
                        else {
                            // Any other spinner is selected by matching item text, and falls back
                            // to position 0 when no item matches.
                            Spinner spinner = (Spinner) view;
                            int index = findSpinnerPosition(spinner, fieldViewMap.get(id).defaultValue);
                            spinner.setSelection(index);
                        }
                    }
                    else if (view instanceof CheckBox) {
                        ((CheckBox)view).setChecked("1".equals(value));
                    }
                    else if (view instanceof TextView) {
                        ((View)view.getParent()).setVisibility(View.VISIBLE);
                        // The row is shown first, then hidden again when its value is empty, or
                        // when the plan is free and the field's layout id contains "payment".
                        if (IntParser.isEmpty(value) || (isFreePlan && fieldViewMap.get(id).layoutId.contains("payment"))) {
                            ((View)view.getParent()).setVisibility(View.GONE);
                        } else if (id == R.id.payment_credit_card_expire_month) {
                            // Shows the month name in the default locale: "3" gives months[2],
                            // which is "March" in English.
                            DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
                            String[] months = dfs.getMonths();
                            int m = Integer.valueOf(value);
                            String v = months[m - 1];
                            ((TextView) view).setText(v);
                        } else if (id == R.id.user_credit_card_country) {
                            if ((value != null) && (value.length() != 0)) {
                                // Only the text before the first ';' is shown, so a value "A;B"
                                // displays "A".
                                String[] values = value.split(";");
                                ((TextView) view).setText(values[0]);
                            }
                        } else if ((id == R.id.user_email_promo) || (id == R.id.user_email_service)) {
                            ((TextView) view).setText("1".equals(value) ? R.string.btn_yes : R.string.btn_no);
                        } else
                            ((TextView) view).setText(value);
                    }
                }
            }
        }
    }

    /**
     * Linear scan comparing each item's toString with value, returning the first match. For items
     * "a", "b", "c" and value "b" it returns 1; with no match, or a null value, it returns 0.
     */
    private static int findSpinnerPosition(Spinner spinner, String value) {
        int index = 0;
        for (int i=0;i<spinner.getCount();i++){
            String s = (String) spinner.getItemAtPosition(i).toString();
            if (s.equals(value)){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Must run after fieldViewMap is loaded and switcher is set, because both are used here and by
     * the plan-list check.
     */
    public void setupViews() {

        TextView textView = (TextView)rootView.findViewById(R.id.user_agree_text);
        // LinkMovementMethod makes links in the agreement HTML clickable; without agreement text
        // the view is blanked.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        String text = getAgreementText();
        if (text != null && text.length() > 0)
            textView.setText(Html.fromHtml(text));
        else
            textView.setText("");

        // Date, country and birth-year spinners are filled before selectCountry, which needs the
        // country spinner to have its items.
        RegistrationViewAnalyser.populateDateSpinners(getActivity(), rootView, -1, -1);
        viewAnalyser.populateCountrySpinner(getActivity(), rootView, R.id.user_credit_card_country);
        RegistrationViewAnalyser.populateYearSpinner(getActivity(), rootView, IntParser.getResourceId("id", "date_of_birth") );

        // select country
        selectCountry(R.id.user_credit_card_country, null);

        // load the plans when the current page shows the plan list
        if (hasViewWithId(getPlanListViewId())) {
            // When the plan list is on the first page, navigation is updated later by
            // showPlanList, after the plans arrive.
            loadPlansIfNeeded();
        } else {
            updateNavigation();
        }
    }

    /**
     * Overridable source of the agreement HTML; an empty result leaves the text view blank.
     */
    public String getAgreementText() {
        return getString(R.string.registration_agree_text);
    }

    /**
     * Stops a second fetch once showPlanList has set plansLoaded.
     */
    public final void loadPlansIfNeeded() {
        if (!plansLoaded) {
            startPlanLoad();
        }
    }

    /**
     * getValuePart picks the part of the stored value to match. When that part is empty, the
     * device's network country ISO code is used instead, which may itself be empty.
     */
    public final void selectCountry(int countrySpinnerId, String value) {

        String valueToSelect = RegistrationViewAnalyser.getValuePart(value);
        if (TextUtils.isEmpty(valueToSelect)) {
            TelephonyManager manager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            valueToSelect = manager.getNetworkCountryIso();
        }

        // The list index becomes the spinner position, so the spinner must list countries in the
        // same order as getCountries.
        List<Country> countries = RegistrationViewAnalyser.getCountries();

        // find country in the list
        for (int i = 0; i <  countries.size(); i++) {
            // Matches either the ISO code or the country name, ignoring case, and the first match
            // wins. Without a match, or without the spinner, the selection is left as it was.
            if (countries.get(i).isoCode.equalsIgnoreCase(valueToSelect)
                    || countries.get(i).name.equalsIgnoreCase(valueToSelect)
            ) {
                Spinner spinner = (Spinner)rootView.findViewById(countrySpinnerId);
                if (spinner != null) {
                    spinner.setSelection(i);
                }
                break;
            }
        }
    }

    /**
     * Shows or hides the buttons for the displayed page, moves focus and the keyboard, and reports
     * the page to analytics.
     */
    public final void updateNavigation() {

        int pageCount = switcher.getChildCount();
        int active = switcher.getDisplayedChild();

        View previous = rootView.findViewById(R.id.registration_previous_button);
        View next = rootView.findViewById(R.id.registration_next_button);
        View action = rootView.findViewById(R.id.registration_process_button);

        // Resets every button before the rules below, so no state carries over from the previous
        // page.
        previous.setVisibility(View.INVISIBLE);
        next.setVisibility(View.INVISIBLE);
        action.setVisibility(View.GONE);

        // With 4 pages: page 0 shows only next, pages 1 and 2 show previous and next, and page 3
        // takes the branch below.
        if (active > 0) {
            previous.setVisibility(View.VISIBLE);
        }
        if (active < pageCount - 1) {
            next.setVisibility(View.VISIBLE);
        }

        // On the last page the process button replaces next, and the keyboard is hidden because
        // the page needs no typing.
        if (active == pageCount - 1) {
            action.setVisibility(View.VISIBLE);
            previous.setVisibility(View.VISIBLE);
            next.setVisibility(View.GONE);
            hideKeyboard();
        }
        else if (isPlanListPage()) {
            rootView.findViewById(R.id.registration_previous_button).setVisibility(active == 0 ? View.INVISIBLE : View.VISIBLE);
            rootView.findViewById(R.id.registration_next_button).setVisibility(View.INVISIBLE);
            hideKeyboard();
        }
        else {
            // Other pages get focus and the keyboard: the focused view under the page's first
            // child, otherwise the first EditText among that child's direct children.
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            ViewGroup container = (ViewGroup) switcher.getCurrentView();
            ViewGroup vg = (ViewGroup) container.getChildAt(0);
            if (vg != null) {
                View v = vg.findFocus();
                View focusedCtrl = v;
                if (v == null) {
                    for (int i = 0; i < vg.getChildCount(); i++) {
                        View child = vg.getChildAt(i);
                        if (child instanceof EditText) {
                            focusedCtrl = child;
                            break;
                        }
                    }
                }
                if (focusedCtrl != null)
                    focusedCtrl.requestFocus();

                imm.showSoftInput(focusedCtrl, InputMethodManager.SHOW_IMPLICIT);
            }
        }

        // Applied after the page rules, so update mode shows the process button on every page.
        if (updateMode) {
            action.setVisibility(View.VISIBLE);
        }

        // The screen name ends in the displayed page index, so each page is tracked separately.
        PressReaderApplication.instance.getAnalytics().trackScreen("/pressreader/register/page-" + active);
    }

    /**
     * The current page counts as the plan-list page when it holds a view with the plan list id.
     */
    public boolean isPlanListPage() {
        return hasViewWithId(getPlanListViewId());
    }

    /**
     * Compares ids only across getCurrentPageViews(switcher), so views on other pages never match.
     */
    public final boolean hasViewWithId(int planListViewId) {
        for (View v: RegistrationViewAnalyser.getCurrentPageViews(switcher)) {
            if (v.getId() == planListViewId) {
                return true;
            }
        }
        return false;
    }


    /**
     * cancel(true) may interrupt a running fetch. The new load is then left to the retry dialog's
     * StartLoadTaskCallback.
     */
    void startPlanLoad() {
        if (planLoadTask != null) {
            planLoadTask.cancel(true);
        }

        ConnectionRetryDialog retryDialog = new ConnectionRetryDialog(getActivity());
        StartLoadTaskCallback callback = new StartLoadTaskCallback(this);
        retryDialog.setCancelListener(callback).start();

    }

    /**
     * Expects plans to be non-empty: PlanLoadTask calls this only when at least one plan was
     * fetched. plansLoaded is set first, so a later loadPlansIfNeeded does nothing.
     */
    public void showPlanList() {
        plansLoaded = true;
        updateNavigation();

        // The first plan is the default selection until the user picks another.
        selectedPlan = plans.get(0);
        ListView listView = (ListView)rootView.findViewById(getPlanListViewId());

        final Activity activity = getActivity();

        final SubscriptionPlanAdapter2 adapter = createPlanAdapter(activity);

        listView.setAdapter(adapter);
        View footer = LayoutInflater.from(activity).inflate(R.layout.registration_plan_summary, null);
        // The summary footer is added after the adapter is set, below the list of plans.
        listView.addFooterView(footer);
    }

    /**
     * Overridable, so a different adapter can be supplied for the same plans list.
     */
    public SubscriptionPlanAdapter2 createPlanAdapter(Activity activity) {
        return new SubscriptionPlanAdapter2(activity, plans);
    }

    /**
     * Dismisses the progress dialog so it does not outlive the activity it was shown in.
     */
    @Override
    public void onDetach() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDetach();
    }

    /**
     * Fetches the plans in the background, then either shows them or offers retry and cancel in an
     * error dialog.
     */
    final class PlanLoadTask extends AsyncTask<Void, Void, Void> {
        final RegistrationFragment host = RegistrationFragment.this;
        private int attempts;

        @Override
        protected final void onPreExecute() {
            showProgress();
            // attempts is reset here so a re-executed task starts counting from 0.
            attempts = 0;
        }

        @Override
        protected final Void doInBackground(Void... params) {
            // Fetches up to three times while the result is empty. Empty, empty, then one plan
            // stops after the third call; three empty results also stop at three. Expects
            // fetchSubscriptions to return a list, never null.
            int reattemtps = 3;
            do {
                plans = SubscriptionPlan.fetchSubscriptions();
                attempts++;
            } while (plans.size() == 0 && attempts < reattemtps);
            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            // If the activity is gone or finishing, the result is dropped and the progress dialog
            // is left for onDetach.
            final Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            hideProgress();
            // An empty result after every attempt opens the connection-error dialog instead of the
            // list.
            if (plans.size() > 0) {
                showPlanList();
            } else {
                // Retry, cancel, and cancelling the dialog each get a listener built from this
                // task, and the cancel paths also get the activity.
                new AlertDialog.Builder(activity).setMessage(getString(R.string.error_connection)).setCancelable(true).setOnCancelListener(
                        new FinishOnCancelListener(this, activity)).setPositiveButton(getString(R.string.btn_retry),
                        new ClickDismissListener(this)).setNegativeButton(getString(R.string.btn_cancel),
                        new FinishOnClickListener(this, activity)).show();
            }
        }
    }

    /**
     * One request per instance, either a promo check or an account registration depending on
     * checkPromo.
     */
    final class RegistrationTask extends AsyncTask<Void, Void, String> {
        final RegistrationFragment host = RegistrationFragment.this;

        /**
         * Both fields start null; onPostExecute chooses its promo branch by which of them is
         * non-null.
         */
        protected Boolean promoResult;
        protected ArrayList<PromoOption> subscriptionOptions;

        protected boolean checkPromo;

        public RegistrationTask(boolean checkPromo) {
            this.checkPromo = checkPromo;
        }

        @Override
        protected final void onPreExecute() {
            showProgress();
        }

        @Override
        protected final String doInBackground(Void... params) {
            // The network request runs on the worker thread, and its status text is handed to
            // onPostExecute.
            return buildRequestBody();
        }

        @Override
        protected final void onPostExecute(String status) {
            final Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // An empty or null status becomes a fallback message, which is shown as the error when
            // registration fails.
            if (TextUtils.isEmpty(status)) {
                status = "cannot create subscription";
            }

            // Verificam daca e check promo code sau sign Up

            if (checkPromo) {
                //Check promo
                hideProgress();
                // A promo check branches on the response: a result flag advances the page, one
                // option is applied at once, several open a picker, and neither gives a wrong-code
                // error.
                if (promoResult != null) {
                    if (promoResult) {
                        showNextPage();
                    } else {
                        showNextPage();
                    }
                }
                else if (subscriptionOptions != null) {
                    if (subscriptionOptions.size() == 1) {
                        // a single option is applied directly
                        applyPromoOption(subscriptionOptions.get(0));
                    } else {
                        selectedPromoPlan = null;
                        // Show promo options

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                        PromoCodeBundleAdapter adapter = new PromoCodeBundleAdapter(subscriptionOptions);
                        PlanChoiceListener listener = new PlanChoiceListener(this);

                        // The -1 means no option is preselected in the picker.
                        builder.setSingleChoiceItems(adapter, -1, listener);
                        builder.setTitle(getString(R.string.pref_subscriptions));
                        builder.show();
                    }
                } else {
                    showError(getString(R.string.error_wrong_promo_code));
                    // Expects the promo field to exist in rootView so focus can return to it.
                    rootView.findViewById(R.id.user_promo).requestFocus();
                }
            } else {
                // The prefix test ignores case, so "OK" and "ok: created" both count as success.
                if (!status.toLowerCase().startsWith("ok")) {
                    hideProgress();
                    showError(status);
                }
                else {
                    ServiceAuthTask authTask = new ServiceAuthTask(activity);
                    authTask.callback = new ProgressCallbackForwarder(this);
                    authTask.setDoneListener(new ForwardFalseCallback(this));
                    // On success it signs in with the values held by the user_email and user_pwd
                    // fields, so the config must define both.
                    signIn(authTask, fieldViewMap.get(R.id.user_email).defaultValue, fieldViewMap.get(R.id.user_pwd).defaultValue);
                }
            }
        }

        /**
         * Builds the XML body, registers the response listeners, runs the request, and returns the
         * status text or the exception message.
         */
        private String buildRequestBody() {
            ValueHolder<String> statusHolder = new ValueHolder<String>();

            // The service name is "check-promocode" for a promo check and "register-account"
            // otherwise.
            HttpRequestHelper request = new HttpRequestHelper(checkPromo ? "check-promocode" : "register-account");
            request.validateService = false;

            StringBuilder authContent = new StringBuilder();

            if (selectedPlan != null) {
                // Each element uses one pattern: tag "product-id" with id 42 gives
                // "<product-id>42</product-id>".
                authContent.append(String.format("<%1$s>%2$s</%1$s>", "product-id", selectedPlan.productId));
            }

            // Fields with a null value or an empty xmlId are left out, and the values that are
            // included go through XmlEscaper.
            for (int i = 0; i < fieldViewMap.size(); i++) {
                RegistrationField field = fieldViewMap.valueAt(i);
                String value = field.defaultValue;
                if (value != null && !IntParser.isEmpty(field.xmlId))
                    authContent.append(String.format("<%1$s>%2$s</%1$s>", field.xmlId, XmlEscaper.escape(value)));
            }

            authContent.append(String.format("<%1$s>%2$s</%1$s>", "device-username", XmlEscaper.escape(PressReaderApplication.instance.deviceInfo.getDeviceUsername())));
            authContent.append(String.format("<%1$s>%2$s</%1$s>", "carrier-id", XmlEscaper.escape(PressReaderApplication.instance.deviceInfo.networkOperator)));

            authContent.append(String.format(Locale.US, "<%1$s>%2$s</%1$s>", "client-number", PressReaderApplication.instance.deviceInfo.getClientNumber()));
            String activationNumber = ServiceRepository.getDefaultService().logoUrl;
            authContent.append(String.format("<%1$s>%2$s</%1$s>", "activation-number", activationNumber));

            if (selectedPromoPlan != null) {
                authContent.append(String.format("<%1$s>%2$s</%1$s>",
                        "selected-promocode-product-id", selectedPromoPlan.productId));
            }

            // Every element so far is wrapped in one authentication element; a promo check appends
            // the promocode element after it as a sibling.
            String auth = String.format("<%1$s>%2$s</%1$s>", "authentication", authContent.toString());
            String promoCode = fieldViewMap.get(R.id.user_promo).defaultValue;
            String appBody = checkPromo ? auth + String.format("<%1$s>%2$s</%1$s>", "promocode",
                    promoCode != null ? XmlEscaper.escape(promoCode) : null) : auth ;

            request.extraXml = appBody;

            // Listeners must be attached before execute, so the response is parsed while it
            // streams in; the status text lands in statusHolder.
            request.responseElement.getChild("status").setEndTextElementListener(new TextFieldEndListener(this, statusHolder));

            request.responseElement.getChild("is-promo-code-subscription-free").setEndTextElementListener(new BooleanEndListener(this));

            request.responseElement.getChild("billingInfoRequiredIfPriceZero").setStartElementListener(new ValueAttributeListener(this));
            request.responseElement.getChild("productItem").setStartElementListener(new PlanItemStartListener(this));

            // A failing request turns its exception message into the status. A null message
            // becomes the fallback text in onPostExecute.
            try {
                request.execute(ServiceRepository.getDefaultService());

            } catch (Exception e) {
                e.printStackTrace();
                statusHolder.value = e.getMessage();
            }

            return statusHolder.value;
        }
    }

    /**
     * Overridable sign-in step that passes the device model and a null fourth argument.
     */
    public void signIn(ServiceAuthTask authTask, String login, String password) {
        authTask.authenticate(login, password, PressReaderApplication.instance.deviceInfo.model, null);
    }

    /**
     * Does nothing when there is no live activity. Otherwise it replaces any open dialog, so at
     * most one is held; it can be cancelled, but not by touching outside.
     */
    public final void showProgress() {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        hideProgress();
        PressReaderApplication.instance.getDialogHelper();
        progressDialog = DialogHelper.showProgressDialog(activity, "", getString(R.string.dlg_processing), true, true);
        progressDialog.setOnCancelListener(new TaskCancelListener(this, activity));
        progressDialog.setOnKeyListener(new SearchKeyListener(this));
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Dismisses only while the dialog is showing and the activity is alive; otherwise the
     * reference is kept until onDetach.
     */
    public final void hideProgress() {
        if (progressDialog != null &&
                progressDialog.isShowing() &&
                getActivity() != null &&
                !getActivity().isFinishing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Drops the message when the activity is gone; otherwise it shows the error on the UI thread,
     * so a background caller can use it.
     */
    public final void showError(final String message) {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(new ErrorDialogRunnable(this, activity, message));
    }
}
