/*
 * Restores a ListLayout's display state. When hideWhenEmpty is set and a hide is pending, it
 * clears the pending flag and shows the layout. It then reapplies initHeight if positive and
 * requests layout.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;

final class ListLayoutSyncTask implements Runnable {
	
	final ListLayout layout;

	ListLayoutSyncTask(ListLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public final void run() {
		if (layout.hideWhenEmpty && layout.hidePending) {
			layout.hidePending = false;
			layout.setVisibility(View.VISIBLE);
		}
		
		if (layout.initHeight > 0) {
			layout.setHeight(layout.initHeight);
		}
		
		layout.requestLayout();
	}
}
