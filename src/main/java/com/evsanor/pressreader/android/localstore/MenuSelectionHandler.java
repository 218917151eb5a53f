/*
 * Turns a chosen menu item into a new filter for the activity's filter listener, leaving the
 * item's own filter untouched.
 */
package com.evsanor.pressreader.android.localstore;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

final class MenuSelectionHandler implements FilterMenuAdapter.MenuItemListener {
	final LocalStoreMain activity;
	
	MenuSelectionHandler(LocalStoreMain activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onMenuItemSelected(FilterMenuAdapter.MenuItem2 item) {
		if (this.activity.filterListener != null) {
			NewspaperFilter filter = (NewspaperFilter) item.filter.clone();
			// The item's count becomes the sort index.
			filter.sortIndex = item.count;
			// Items of type 0 switch the filter panel off; every other type keeps it on.
			filter.allowDisplayFilterPanel = item.type != 0;
			this.activity.filterListener.onFilterChanged(filter);
		}
	}
}
