/*
 * Shows the filter menu as a flat list with one row per group. Tapping a row opens a dialog
 * listing that group's items, through PopupGroupClickListener. Group data, counts and ids come
 * from the expandable adapter methods it inherits.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;

public abstract class FilterPopupAdapter extends FilterMenuAdapter implements ListAdapter {

	
	public FilterPopupAdapter(Context context, ImageLoaderManager imageLoader,
			NewspaperFilter filter, LayoutMetrics layout) {
		super(context, imageLoader, filter, layout);
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows are never selectable through the list itself; each row's own click listener handles
		// taps.
		return false;
	}

	@Override
	public int getCount() {
		return getGroupCount();
	}

	@Override
	public Object getItem(int position) {
		return super.getGroup(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getGroupId(position);
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MenuGroup group = (MenuGroup) getGroup(position);
		if (convertView == null) {
			// A simpler header layout than the expandable one, used only for the title.
			convertView = LayoutInflater.from(context).inflate(R.layout.local_store_menu_list_item_header_simple, null);
		}

		TextView label = (TextView) convertView.findViewById(R.id.title);
		label.setText(group.label);
		// Rebound on every call, so a recycled row opens the group it now shows.
		convertView.setOnClickListener(new PopupGroupClickListener(this, position, group));
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	
}
