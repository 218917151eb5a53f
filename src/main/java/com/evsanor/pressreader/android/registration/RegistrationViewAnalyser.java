/*
 * Static helpers for registration and payment forms, keyed by view ids. They validate a form page
 * against a SparseArray of RegistrationField rules, show field errors, detect card types, fill
 * year, expiry and country pickers, and turn field values into a parcelable map or name/value
 * pairs. Validation collects views from a ViewFlipper's current page or from a list of ids. One
 * pass then checks required text, email syntax, password confirmation, expiry date and the card
 * number against the selected type. Views without a rule are skipped.
 */
package com.evsanor.pressreader.android.registration;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.core.server.IntParser;
import com.evsanor.pressreader.android.view.EditTextSpinner;
import com.evsanor.pressreader.android.view.LabeledEditTextLayout;

import java.text.Collator;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public final class RegistrationViewAnalyser {
    /**
     * Billing field ids read by buildBillingInfo. payment_credit_card_country appears here and
     * again in buildBillingInfo, where the second put writes the same key and value.
     */
    public static int[] creditCardFieldIds = new int[]{R.id.payment_credit_card_holder, R.id.payment_credit_card_number, R.id.payment_credit_cvv, R.id.payment_credit_card_expire_year, R.id.payment_credit_card_expire_month, R.id.payment_credit_card_street, R.id.payment_credit_card_city, R.id.payment_credit_card_state, R.id.payment_credit_card_zip, R.id.payment_credit_card_country};

    /**
     * Parcelable holder of billing field values keyed by view id.
     */
    public static class BillingInfoUiData implements Parcelable {
        public static final Creator<BillingInfoUiData> CREATOR = new BillingInfoUiDataCreator();
        public Map<Integer, String> values;

        public BillingInfoUiData(Map<Integer, String> map) {
            this.values = map;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // fromParcel reads this back into a fresh HashMap, so after a round trip the map is
            // always a HashMap.
            parcel.writeMap(this.values);
        }

        public static BillingInfoUiData fromParcel(Parcel parcel) {
            Map hashMap = new HashMap();
            parcel.readMap(hashMap, HashMap.class.getClassLoader());
            return new BillingInfoUiData(hashMap);
        }
    }

    /**
     * For each billing id, plus the card type, card country and user country ids, this stores the
     * field's defaultValue under its id. Ids without a field are left out, and a null array yields
     * an empty map.
     */
    public static BillingInfoUiData buildBillingInfo(SparseArray<RegistrationField> sparseArray) {
        // Three slots past the shared ids hold the extra ids set below.
        int[] iArr = new int[(creditCardFieldIds.length + 3)];
        System.arraycopy(creditCardFieldIds, 0, iArr, 0, creditCardFieldIds.length);
        iArr[creditCardFieldIds.length] = R.id.payment_credit_card_type;
        iArr[creditCardFieldIds.length + 1] = R.id.payment_credit_card_country;
        iArr[creditCardFieldIds.length + 2] = R.id.user_credit_card_country;
        Map hashMap = new HashMap();
        if (sparseArray != null) {
            for (int i : iArr) {
                RegistrationField registrationField = (RegistrationField) sparseArray.get(i);
                if (registrationField != null) {
                    hashMap.put(Integer.valueOf(i), registrationField.defaultValue);
                }
            }
        }
        return new BillingInfoUiData(hashMap);
    }

    /**
     * Only the views of the flipper's current page are validated, as returned by
     * getCurrentPageViews.
     */
    public static boolean validateFlipper(Activity activity, View view, ViewFlipper viewFlipper, SparseArray<RegistrationField> sparseArray) {
        return validateViews(activity, view, getCurrentPageViews(viewFlipper), sparseArray);
    }

    /**
     * Ids with no view under the root are dropped before validation.
     */
    public static boolean validateIds(Activity activity, View view, int[] iArr, SparseArray<RegistrationField> sparseArray) {
        ArrayList arrayList = new ArrayList();
        for (int findViewById : iArr) {
            View findViewById2 = view.findViewById(findViewById);
            if (findViewById2 != null) {
                arrayList.add(findViewById2);
            }
        }
        return validateViews(activity, view, arrayList, sparseArray);
    }

    /**
     * Returns false if any check fails. No check returns early, so every failing field gets its
     * error in one pass. The email, password and card-type locals carry over between iterations:
     * once the email view is met, its check repeats for every later view that has a rule. The
     * password pair is compared only after both views are met, so list order matters.
     */
    private static boolean validateViews(Activity activity, View view, ArrayList<View> arrayList, SparseArray<RegistrationField> sparseArray) {
        boolean z = true;
        EditText editText = null;
        EditText editText2 = null;
        EditText editText3 = null;
        String str = null;
        for (View view2 : arrayList) {
            int id = view2.getId();
            // Views without a rule skip all checks, including the email and password checks below.
            RegistrationField registrationField = (RegistrationField) sparseArray.get(id);
            if (registrationField != null) {
                if (id == R.id.user_pwd) {
                    editText2 = (EditText) view.findViewById(R.id.user_pwd);
                } else if (id == R.id.user_confrim_pwd) {
                    editText3 = (EditText) view.findViewById(R.id.user_confrim_pwd);
                } else if (id == R.id.user_email) {
                    editText = (EditText) view.findViewById(R.id.user_email);
                } else if (id == R.id.payment_credit_card_type) {
                    // The type is read here and used when the card number view is reached, so the
                    // number check runs only if the type view comes earlier in the list.
                    str = (String) ((Spinner) view.findViewById(R.id.payment_credit_card_type)).getSelectedItem();
                } else if (id == R.id.payment_credit_card_expire_month) {
                    View findViewById = view.findViewById(R.id.payment_credit_card_expire_year);
                    // The year is parsed from a Spinner or an EditTextSpinner; a non-numeric
                    // selection throws NumberFormatException.
                    int parseInt = findViewById instanceof Spinner ? Integer.parseInt(((Spinner) findViewById).getSelectedItem().toString()) : Integer.parseInt(((EditTextSpinner) findViewById).getSelectedItem().toString());
                    View findViewById2 = view.findViewById(R.id.payment_credit_card_expire_month);
                    // The month is zero-based like Calendar.MONTH. A Spinner's item id equals its
                    // position for the ArrayAdapter set by populateDateSpinners.
                    int selectedItemId = findViewById2 instanceof Spinner ? (int) ((Spinner) findViewById2).getSelectedItemId() : ((EditTextSpinner) findViewById2).getSelectedItemPosition();
                    // get(1) is YEAR and get(2) is MONTH. A card expiring in the current month
                    // passes, because only a strictly later current month fails.
                    Calendar instance = Calendar.getInstance();
                    findViewById2 = view.findViewById(R.id.invalid_expiration_date_error_label);
                    // The expiration date lies before the current year and month.
                    if (instance.get(1) > parseInt || (instance.get(1) == parseInt && instance.get(2) > selectedItemId)) {
                        // With an inline error label the message goes there; without one, a modal
                        // OK dialog shows it.
                        if (findViewById2 != null) {
                            ((TextView) findViewById2).setText(R.string.error_expiration_date);
                            z = false;
                        } else {
                            PressReaderApplication.instance.getDialogHelper().buildOkDialog(activity, PressReaderApplication.instance.getString(R.string.error_dialog_title), PressReaderApplication.instance.getString(R.string.error_expiration_date)).show();
                            z = false;
                        }
                    } else if (findViewById2 != null) {
                        ((TextView) findViewById2).setText(null);
                    }
                }
                int i = registrationField.errorResId;
                if (registrationField.required) {
                    EditText textView;
                    String obj2;
                    // The field view is either a bare EditText or a LabeledEditTextLayout that
                    // wraps one.
                    View findViewById3 = view.findViewById(id);
                    if (findViewById3 instanceof EditText) {
                        textView = (EditText) findViewById3;
                    } else {
                        textView = ((LabeledEditTextLayout) findViewById3).getTextView();
                    }
                    String obj3 = textView.getText().toString();
                    // Visibility 0 is View.VISIBLE. Hidden fields and fields with text pass, and
                    // passing clears any earlier error by setting null.
                    if (textView.getVisibility() != 0 || !TextUtils.isEmpty(obj3)) {
                        obj2 = null;
                    } else {
                        // Each failing field requests focus in turn, so the last failing field
                        // checked ends up focused.
                        textView.requestFocus();
                        // errorResId 0 means the field has no message of its own, so the generic
                        // required-field text is used.
                        if (i != 0) {
                            obj2 = activity.getString(i);
                        } else {
                            obj2 = activity.getString(R.string.error_empty_required);
                        }
                    }
                    setFieldError(textView, obj2);
                    if (obj2 != null) {
                        z = false;
                    }
                }
                if (editText != null) {
                    if (Pattern.matches("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+", editText.getText().toString())) {
                        setFieldError(editText, null);
                    } else {
                        editText.requestFocus();
                        setFieldError(editText, activity.getString(R.string.error_invalid_email));
                        z = false;
                    }
                }
                // A mismatch marks the confirmation field, not the first password field.
                if (editText2 != null && editText3 != null) {
                    if (editText2.getText().toString().equals(editText3.getText().toString())) {
                        setFieldError(editText3, null);
                    } else {
                        editText3.requestFocus();
                        setFieldError(editText3, activity.getString(R.string.error_passwords_not_match));
                        z = false;
                    }
                }
                // This runs only on the card number view, and only when a card type was read
                // earlier in the same pass.
                if (id == R.id.payment_credit_card_number && str != null) {
                    EditText editText4 = (EditText) view.findViewById(R.id.payment_credit_card_number);
                    String obj4 = editText4.getText().toString();
                    // Unknown card types are not checked.
                    boolean cardNumberValid = "Visa".equals(str) ? Pattern.matches("^4[0-9]{12}(?:[0-9]{3})?$", obj4) : "MasterCard".equals(str) ? Pattern.matches("^5[1-5][0-9]{14}$", obj4) : "Amex".equals(str) ? Pattern.matches("^3[47][0-9]{13}$", obj4) : "Diners Club".equals(str) ? Pattern.matches("^3(?:0[0-5]|[68][0-9])[0-9]{11}$", obj4) : "Discover".equals(str) ? Pattern.matches("^6(?:011|5[0-9]{2})[0-9]{12}$", obj4) : "JCB".equals(str) ? Pattern.matches("^(?:2131|1800|35\\d{3})\\d{11}$", obj4) : true;
                    // Example: with Visa selected, a 16-digit number starting with 4 passes, while
                    // one starting with 5 fails and marks the number field.
                    if (cardNumberValid) {
                        setFieldError(editText4, null);
                    } else {
                        view.findViewById(R.id.payment_credit_card_number).requestFocus();
                        setFieldError(editText4, activity.getString(R.string.error_credit_card_number_not_match));
                        z = false;
                    }
                }
            }
        }
        return z;
    }

    /**
     * Shows an error, or clears it when str is null, on the widget that owns the field. A
     * TextInputLayout parent takes it first, then a LabeledEditTextLayout grandparent, and
     * otherwise the EditText itself.
     */
    public static void setFieldError(EditText editText, String str) {
        ViewParent parent = editText.getParent();
        if (parent instanceof TextInputLayout) {
            ((TextInputLayout) editText.getParent()).setErrorEnabled(false);
            ((TextInputLayout) editText.getParent()).setError(str);
        } else if (parent.getParent() == null || !(parent.getParent() instanceof LabeledEditTextLayout)) {
            editText.setError(str);
        } else {
            ((LabeledEditTextLayout) parent.getParent()).setError(str);
        }
    }

    /**
     * Returns the first type whose pattern matches the whole string, else null; the patterns are
     * the same as in validateViews. Only bare digits can match, so spaces or dashes give null.
     * Example: 34 followed by 13 digits gives Amex, and a 15-digit number starting with 4 gives
     * null.
     */
    public static String detectCardType(String str) {
        if (Pattern.matches("^4[0-9]{12}(?:[0-9]{3})?$", str)) {
            return "Visa";
        }
        if (Pattern.matches("^5[1-5][0-9]{14}$", str)) {
            return "MasterCard";
        }
        if (Pattern.matches("^3[47][0-9]{13}$", str)) {
            return "Amex";
        }
        if (Pattern.matches("^3(?:0[0-5]|[68][0-9])[0-9]{11}$", str)) {
            return "Diners Club";
        }
        if (Pattern.matches("^6(?:011|5[0-9]{2})[0-9]{12}$", str)) {
            return "Discover";
        }
        // JCB takes 2131 or 1800 plus 11 digits (15 in all), or 35 plus 14 digits (16 in all).
        if (Pattern.matches("^(?:2131|1800|35\\d{3})\\d{11}$", str)) {
            return "JCB";
        }
        return null;
    }

    /**
     * A ListView page is returned as a single view; otherwise the children of the page's first
     * child are returned. If the page or that child is not a ViewGroup, or the child is null, the
     * exception is caught and the page itself is returned.
     */
    public static ArrayList<View> getCurrentPageViews(ViewFlipper viewFlipper) {
        int i = 0;
        ArrayList<View> arrayList = new ArrayList();
        try {
            if (viewFlipper.getCurrentView() instanceof ListView) {
                arrayList.add(viewFlipper.getCurrentView());
            } else {
                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) viewFlipper.getCurrentView()).getChildAt(0);
                while (i < viewGroup.getChildCount()) {
                    arrayList.add(viewGroup.getChildAt(i));
                    i++;
                }
            }
        } catch (Exception e) {
            arrayList.clear();
            arrayList.add(viewFlipper.getCurrentView());
        }
        return arrayList;
    }

    /**
     * Fills a plain Spinner with 100 Integer years counting down from the current year, so the
     * last entry is 99 years earlier. A missing view or any other view type is left alone.
     */
    public static void populateYearSpinner(Activity activity, View view, int i) {
        View findViewById = view.findViewById(i);
        if (findViewById != null && (findViewById instanceof Spinner)) {
            int i2 = Calendar.getInstance().get(Calendar.YEAR);
            List arrayList = new ArrayList();
            for (int i3 = 0; i3 < 100; i3++) {
                arrayList.add(Integer.valueOf(i2));
                i2--;
            }
            ArrayAdapter arrayAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, arrayList);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ((Spinner) findViewById).setAdapter(arrayAdapter);
        }
    }

    /**
     * Sets the expiry year picker to the current year and the next 29 years, and the month picker
     * to 12 entries like "03 - March". Here i is the year to select and i2 the 1-based month; a
     * year outside the range leaves the first year selected.
     */
    public static void populateDateSpinners(Activity activity, View view, int i, int i2) {
        ArrayList arrayList = new ArrayList();
        int i3 = Calendar.getInstance().get(1);
        int i4 = 0;
        int i5 = 0;
        // i4 records the list position of the requested year. For example, the year after the
        // current one is selected at position 1.
        for (int i6 = i3; i6 < i3 + 30; i6++) {
            arrayList.add(Integer.valueOf(i6));
            if (i6 == i) {
                i4 = i5;
            }
            i5++;
        }
        // From here on, i is reused as the running month number.
        i = 1;
        ArrayList arrayList2 = new ArrayList();
        // Empty month names are skipped and do not advance the month number.
        for (String str : new DateFormatSymbols(Locale.getDefault()).getMonths()) {
            if (!TextUtils.isEmpty(str)) {
                // Some locales return month numbers instead of names.
                try {
                    if (i == Integer.parseInt(str.trim())) {
                        // When the name is just the month's own number, the app's month name at
                        // that index replaces it. A non-numeric name throws there and is kept
                        // unchanged.
                        str = PressReaderApplication.instance.getResources().getStringArray(R.array.months)[i - 1];
                    }
                } catch (Throwable th) {
                }
                arrayList2.add(String.format("%02d - %s", new Object[]{Integer.valueOf(i), str}));
                i++;
            }
        }
        View findViewById = view.findViewById(R.id.payment_credit_card_expire_year);
        // Anything that is not a Spinner is treated as an EditTextSpinner, for both pickers.
        if (findViewById instanceof Spinner) {
            Spinner spinner = (Spinner) findViewById;
            ArrayAdapter arrayAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, arrayList);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(arrayAdapter);
            spinner.setSelection(i4);
        } else {
            EditTextSpinner editTextSpinner = (EditTextSpinner) findViewById;
            editTextSpinner.setItems(arrayList);
            editTextSpinner.setSelection(i4);
        }
        findViewById = view.findViewById(R.id.payment_credit_card_expire_month);
        if (findViewById instanceof Spinner) {
            Spinner spinner2 = (Spinner) findViewById;
            ArrayAdapter arrayAdapter2 = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, arrayList2);
            arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner2.setAdapter(arrayAdapter2);
            // setSelection takes a zero-based position, so the 1-based month is reduced by one.
            spinner2.setSelection(i2 - 1);
            return;
        }
        EditTextSpinner editTextSpinner2 = (EditTextSpinner) findViewById;
        editTextSpinner2.setItems(arrayList2);
        editTextSpinner2.setSelection(i2 - 1);
    }

    /**
     * SpinnerItemAdapter receives this analyser, so the method is not static. A missing view, or a
     * Spinner that already has an adapter, is left as is; an EditTextSpinner gets a new adapter on
     * every call.
     */
    public final void populateCountrySpinner(Activity activity, View view, int i) {
        View findViewById = view.findViewById(i);
        if (findViewById == null || ((findViewById instanceof Spinner) && ((Spinner) view.findViewById(i)).getAdapter() != null)) {
            return;
        }
        List countries = getCountries();
        // simple_list_item_1 rows serve the EditTextSpinner and simple_spinner_item rows serve a
        // Spinner.
        int i2 = android.R.layout.simple_list_item_1;
        if (findViewById instanceof Spinner) {
            i2 = android.R.layout.simple_spinner_item;
        }
        ArrayAdapter spinnerItemAdapter = new SpinnerItemAdapter(this, activity, i2, countries, countries);
        if (findViewById instanceof Spinner) {
            spinnerItemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ((Spinner) findViewById).setAdapter(spinnerItemAdapter);
            return;
        }
        ((EditTextSpinner) findViewById).setAdapter(spinnerItemAdapter, countries);
    }

    /**
     * Builds one Country per ISO 3166 two-letter code from Locale, with id -1 and the code passed
     * as both string arguments. The list is sorted by ItemNameComparator with a Collator at
     * strength 1 (SECONDARY), which ignores case differences.
     */
    public static List<Country> getCountries() {
        String[] isoCountries = Locale.getISOCountries();
        List arrayList = new ArrayList(isoCountries.length);
        for (String str : isoCountries) {
            arrayList.add(new Country(-1L, str, str));
        }
        Collator instance = Collator.getInstance();
        instance.setStrength(1);
        Collections.sort(arrayList, new ItemNameComparator(instance));
        return arrayList;
    }

    /**
     * Pairs each field's xmlId with its defaultValue in SparseArray key order. Fields for which
     * IntParser.isBlank is true are left out.
     */
    public static List<Pair<String, String>> toPairs(SparseArray<RegistrationField> sparseArray) {
        List<Pair<String, String>> arrayList = new ArrayList();
        int i = 0;
        while (i < sparseArray.size()) {
            RegistrationField registrationField = (RegistrationField) sparseArray.valueAt(i);
            if (!IntParser.isBlank(registrationField.defaultValue)) {
                arrayList.add(new Pair(registrationField.xmlId, registrationField.defaultValue));
            }
            i++;
        }
        return arrayList;
    }

    /**
     * Returns the text after the first ';', so "a;b;c" gives "b;c". Null, empty or ';'-free input
     * comes back unchanged.
     */
    public static String getValuePart(String str) {
        return (TextUtils.isEmpty(str) || !str.contains(";")) ? str : str.substring(str.indexOf(';') + 1);
    }

    /**
     * Returns the text before the first ';', so "a;b;c" gives "a". Null, empty or ';'-free input
     * comes back unchanged.
     */
    public static String getKeyPart(String str) {
        return (TextUtils.isEmpty(str) || !str.contains(";")) ? str : str.split(";")[0];
    }
}
