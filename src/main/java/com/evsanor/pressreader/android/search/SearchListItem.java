/*
 * Clickable row for the search drop-down, with a title and a count text inflated from the light
 * no-icon menu layout. The listener is only stored, not set on the view itself. It is reachable
 * through getClickListener from ClickableListItem, and SearchLayout uses that type when rounding
 * the row's background.
 */
package com.evsanor.pressreader.android.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;

public class SearchListItem extends LinearLayout implements ClickableListItem {

    public final TextView titleView;
    public final TextView countView;
    private OnClickListener clickListener;

    public SearchListItem(Context context, AttributeSet attrs) {
	super(context, attrs);

	LayoutInflater.from(context).inflate(R.layout.menu_list_item_light_noicon, this);
	titleView = (TextView) findViewById(R.id.title);
	countView = (TextView) findViewById(R.id.count);
    }

    public void setClickListener(OnClickListener l) {
	clickListener = l;
    }

    @Override
    public OnClickListener getClickListener() {
	return clickListener;
    }
}
