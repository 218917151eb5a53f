/*
 * Lists one group's items inside the popup dialog, borrowing the filter adapter's child row views.
 */
package com.evsanor.pressreader.android.localstore;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class PopupChildAdapter extends BaseAdapter {
	final FilterMenuAdapter.MenuGroup group; 
	/**
	 * The group's position in the filter adapter, passed to getChildView so it binds this group's
	 * items.
	 */
	final int groupIndex;
	final Dialog dialog;
	final FilterPopupAdapter adapter;
	
	PopupChildAdapter(FilterPopupAdapter adapter, FilterMenuAdapter.MenuGroup group, int groupIndex,
		Dialog dialog) {
			this.adapter = adapter;
			this.group = group;
			this.groupIndex = groupIndex;
			this.dialog = dialog;
	}
	
	@Override
	public final int getCount() {
		return group.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return group.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = this.adapter.getChildView(groupIndex, position, false, convertView, parent);
		// Replaces the ItemClickListener that getChildView just attached, so a tap also closes the
		// dialog. This call must come after getChildView, or the replacement would be lost.
		view.setOnClickListener(new PopupItemClickListener(this, position));
		return view;
	}
}
