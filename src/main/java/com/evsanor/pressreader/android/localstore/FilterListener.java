/*
 * Callbacks for a changed filter, a selected tab and a reset of the store view.
 */
package com.evsanor.pressreader.android.localstore;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

public interface FilterListener {
	void onFilterChanged(NewspaperFilter filter);
	void onTabSelected(int index);
	void onReset();
}
