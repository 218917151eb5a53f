/*
 * Passes a tapped child row's item to the adapter's menu listener, if one is set, after marking
 * the row pressed.
 */
package com.evsanor.pressreader.android.localstore;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
	
	final FilterMenuAdapter adapter;
	final FilterMenuAdapter.MenuItem2 item;
	
	ItemClickListener(FilterMenuAdapter adapter, FilterMenuAdapter.MenuItem2 item) {
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public final void onClick(View v) {
		v.setPressed(true);
		if (this.adapter.listener != null)
			this.adapter.listener.onMenuItemSelected(item);
	}
}
