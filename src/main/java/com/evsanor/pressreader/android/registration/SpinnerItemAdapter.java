/*
 * Spinner adapter that shows country names while the base ArrayAdapter manages the rows. The base
 * class gets one list for its count and default views, but getItem and both view methods read a
 * second list of Country objects at the same position. The two lists must therefore line up index
 * for index, and each row's text is replaced with the country name, ellipsized at the end.
 */
package com.evsanor.pressreader.android.registration;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.catalog.Country;

import java.util.List;

final class SpinnerItemAdapter extends ArrayAdapter
{
    final List countries;
    final RegistrationViewAnalyser analyser;

    /**
     * The layout passed as i must contain a TextView with id android.R.id.text1, because both view
     * methods look that view up.
     */
    SpinnerItemAdapter(RegistrationViewAnalyser registrationviewanalyser, Context context, int i, List list, List list1)
    {
        super(context, i, list);
        analyser = registrationviewanalyser;
        countries = list1;
    }

    private Country getCountry(int i)
    {
        return (Country) countries.get(i);
    }

    /**
     * Returning the Country instead of the base list's item lets a spinner's getSelectedItem be
     * cast to Country, as RegistrationField.readValue does.
     */
    public final Object getItem(int i)
    {
        return getCountry(i);
    }

    public final View getDropDownView(int i, View view, ViewGroup viewgroup)
    {
        view = super.getDropDownView(i, view, viewgroup);
        TextView textView = ((TextView) view.findViewById(android.R.id.text1));
        textView.setText(getCountry(i).name);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        view = super.getView(i, view, viewgroup);
        TextView textView = ((TextView) view.findViewById(android.R.id.text1));
        textView.setText(getCountry(i).name);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }
}
