/*
 * Describes one registration form input that is built from an XML item element, and reads that
 * input's current value back from the view tree. The constructor resolves the item's layout,
 * dependency and error attributes to resource ids. readValue finds the widget by viewId and turns
 * its state into a string according to the widget type. refreshValue stores that string in
 * defaultValue, and collectBillingInfo gathers the xmlId and defaultValue pairs of billing fields.
 * defaultValue therefore holds the XML default until refreshValue replaces it with user input.
 */
package com.evsanor.pressreader.android.registration;

import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.evsanor.pressreader.android.core.AppLogger;
import com.evsanor.pressreader.android.core.server.IntParser;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.view.EditTextSpinner;
import com.evsanor.pressreader.android.core.catalog.Country;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public final class RegistrationField
{
    /**
     * Resource id resolved from layout_id; readValue uses it both to find the widget and to choose
     * the special cases.
     */
    public int viewId;
    public String xmlId;
    public String layoutId;
    /**
     * String resource id for the field's error message; it is zero when error_str did not resolve.
     */
    int errorResId;
    public boolean required;
    public boolean billingInfo;
    public String defaultValue;
    /**
     * Resource id resolved from the depends_on attribute.
     */
    public int dependsOnId;
    private boolean hasDefaultValue;

    public RegistrationField(Element item)
    {
        final String id = item.getAttribute("layout_id");
        final String dependsOn = item.getAttribute("depends_on");
        // Boolean.parseBoolean returns true only for "true", ignoring case, so a missing or
        // differently spelled optional attribute makes the field required.
        final boolean optionality = Boolean.parseBoolean(item.getAttribute("optional"));
        final String errorStr = item.getAttribute("error_str");
        final String xmlId = item.getAttribute("xml_id");
        final String  value = item.getAttribute("default_value");
        final boolean billingInfo = Boolean.parseBoolean(item.getAttribute("billing_info"));
        final int idValue = IntParser.getResourceId("id", id);
        final int errorId = IntParser.getResourceId("string", errorStr);
        final boolean required = !optionality;
        final int dependsOnIdValue = IntParser.getResourceId("id", dependsOn);

        this.viewId = idValue;
        this.xmlId = xmlId;
        this.layoutId = id;
        this.errorResId = errorId;
        this.required = required;

        if (value != null)
        {
            defaultValue = value;
            hasDefaultValue = true;
        }

        this.dependsOnId = dependsOnIdValue;
        this.billingInfo = billingInfo;

        // A required field without a resolvable error string is logged, but it is still
        // constructed.
        if (required && errorId == 0)
        {
            AppLogger.instance.logError("RegistrationFieldData", "Unknown error code for " + xmlId, null);
        }
    }

    public final void refreshValue(View view)
    {
        // Replaces defaultValue with the widget's current value, which is null when no matching
        // widget is found and for the confirm-password field.
        defaultValue = readValue(view);
    }

    public final String readValue(View root)
    {
        // If no view has this id, findViewById returns null, which matches none of the instanceof
        // checks, so the result is null.
        View view = root.findViewById(viewId);
        String value = null;

        if (view instanceof EditText)
        {
            // The confirm-password field is never read, so its value stays null.
            if (viewId != R.id.user_confrim_pwd)
            {
                value = ((EditText) view).getText().toString();
            }
        }
        else if (view instanceof Spinner)
        {
            Spinner spinner = (Spinner) view;
            // Country spinners return the name and ISO code joined by a semicolon; for example,
            // name Canada with code CA gives "Canada;CA".
            if (viewId == R.id.user_credit_card_country || viewId == R.id.payment_credit_card_country)
            {
                Country country = (Country) spinner.getSelectedItem();
                value = country.name + ";" + country.isoCode;
            }
            else if (viewId == R.id.payment_credit_card_expire_month)
            {
                // The month is the selected item id plus one, so id 0 yields "1" and id 11 yields
                // "12".
                value = String.valueOf((int) spinner.getSelectedItemId() + 1);
            }
            else if (viewId == IntParser.getResourceId("id", "date_of_birth"))
            {
                final String year = spinner.getSelectedItem().toString();
                value = String.format("%s-01-01", year);
            }
            else
            {
                value = spinner.getSelectedItem().toString();
            }
        }
        else if (view instanceof EditTextSpinner)
        {
            EditTextSpinner spinner = (EditTextSpinner) view;
            if (viewId == R.id.user_credit_card_country || viewId == R.id.payment_credit_card_country)
            {
                Country country = (Country) spinner.getSelectedItem();
                value = country.name + ";" + country.isoCode;
            }
            else if (viewId == R.id.payment_credit_card_expire_month)
            {
                // EditTextSpinner uses the selected position rather than the item id, so position
                // 0 gives "1".
                value = String.valueOf(spinner.getSelectedItemPosition() + 1);
            }
            else
            {
                value = spinner.getSelectedItem().toString();
            }
        }
        else if (view instanceof CheckBox)
        {
            // Check boxes map to "1" when checked and "0" when unchecked.
            value = ((CheckBox) view).isChecked() ? "1" : "0";
        }
        else if (view instanceof RadioGroup)
        {
            final RadioGroup group = (RadioGroup) view;
            final View button = root.findViewById(group.getCheckedRadioButtonId());

            // The value is the tag set on the checked radio button, cast to String.
            value = (String) button.getTag();
        }
        else if (view instanceof DatePicker)
        {
            final DatePicker picker = (DatePicker) view;
            // DatePicker months are zero-based, hence the +1, and the parts are not zero-padded;
            // for example, picker values 2001, 2 and 5 give "2001-3-5".
            value = String.format("%s-%s-%s", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
        }

        return value;
    }

    /**
     * Walks the sparse array in ascending key order and returns pairs only for billing fields.
     * Each value is whatever the last refreshValue call or the XML default left in defaultValue,
     * and an empty array gives an empty list.
     */
    public static List<Pair<String, String>> collectBillingInfo(SparseArray<RegistrationField> fields)
    {
        List<Pair<String, String>> result = new ArrayList<Pair<String, String>>();

        for (int i = 0; i < fields.size(); i++)
        {
            RegistrationField field = fields.valueAt(i);

            if(field.billingInfo)
            {
                result.add(new Pair<String, String>(field.xmlId, field.defaultValue));
            }
        }

        return result;
    }
}
