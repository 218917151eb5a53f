/*
 * Header row for the search drop-down. It inflates the light menu header layout into itself and
 * exposes its title and divider, so SearchLayout can set the section name and hide the divider on
 * the first row.
 */
package com.evsanor.pressreader.android.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;

public class SearchHeaderListItem extends LinearLayout {

	public final TextView titleView;
	public final View dividerView;
	
	public SearchHeaderListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.menu_list_item_header_light, this);
		titleView = (TextView) findViewById(R.id.title);
		dividerView = findViewById(R.id.divider);
		// Disabled and not clickable, so the header only labels a section and does not react to
		// taps.
		setEnabled(false);
		setClickable(false);
	}
}
