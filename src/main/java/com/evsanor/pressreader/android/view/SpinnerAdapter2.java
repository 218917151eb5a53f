/*
 * ArrayAdapter for the EditTextSpinner popup list. It uses the platform simple_list_item_1 row and
 * restyles each row with black text truncated with an ellipsis at the end.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

final class SpinnerAdapter2 extends ArrayAdapter{
    
    final EditTextSpinner spinner;
    
    SpinnerAdapter2(EditTextSpinner spinner_, Context context, List objects) {
        super(context, android.R.layout.simple_list_item_1, objects);
        spinner = spinner_;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because the root view of simple_list_item_1 is a TextView. The base class
        // reuses convertView when one is given.
        TextView view = ((TextView)super.getView(position, convertView, parent));
        view.setTextColor(Color.BLACK);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }
   
}
