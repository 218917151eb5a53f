/*
 * Passes a tap on a group header to the adapter's menu listener, marking the view pressed first.
 */
package com.evsanor.pressreader.android.localstore;

import android.view.View;

final class GroupClickListener implements View.OnClickListener {
	
	final FilterMenuAdapter adapter;
	final FilterMenuAdapter.MenuGroup group;
	
	GroupClickListener(FilterMenuAdapter adapter, FilterMenuAdapter.MenuGroup menuItem2) {
		this.adapter = adapter;
		this.group = menuItem2;
	}
	
	@Override
	public final void onClick(View v) {
		View view = v;
		view.setPressed(true);
		// Checked at click time, so a listener set after the row was bound is still reached.
		if (adapter.listener != null)
			adapter.listener.onMenuItemSelected(this.group);
	}
}
