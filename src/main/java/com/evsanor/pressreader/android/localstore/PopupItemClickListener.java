/*
 * Handles a tap on a popup item: closes the dialog, then passes the item to the menu listener.
 */
package com.evsanor.pressreader.android.localstore;

import android.view.View;

final class PopupItemClickListener implements View.OnClickListener {
	
	final int position;
	final PopupChildAdapter adapter;
	
	PopupItemClickListener(PopupChildAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public final void onClick(View v) {
		this.adapter.dialog.dismiss();

		// Reaches the listener through the child adapter's filter adapter; nothing is reported
		// when no listener is set.
		if (this.adapter.adapter.listener != null)
			this.adapter.adapter.listener.onMenuItemSelected((FilterMenuAdapter.MenuItem2) this.adapter.getItem(position));
	}
}
