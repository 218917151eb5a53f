/*
 * Layout metrics that make columns narrower on phones.
 */
package com.evsanor.pressreader.android.localstore;

import com.evsanor.pressreader.android.core.settings.ScreenUtils;

final class ScaledSizeCallback extends LayoutMetrics {

	final LocalStoreMain activity;
	
	ScaledSizeCallback(LocalStoreMain activity) {
		this.activity = activity;
	}
	
	@Override
	public final void computeLayout(int w, int h) {
		super.computeLayout(w, h);
		// Runs after the base computation. For example, a phone column width of 200 becomes 180,
		// while a tablet keeps 200.
		if (!ScreenUtils.isTablet())
			this.columnWidth *= 0.9f;
	}
}
