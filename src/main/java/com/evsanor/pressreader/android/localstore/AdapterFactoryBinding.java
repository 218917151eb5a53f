/*
 * Lets the list layout create its adapter on demand by asking the activity to build one for a
 * filter fixed when this binding is constructed.
 */
package com.evsanor.pressreader.android.localstore;

import android.widget.ListAdapter;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.view.ListLayout;

final class AdapterFactoryBinding extends ListLayout.AdapterLoader {
	final NewspaperFilter filter; 
	final LocalStoreMain activity;
	
	AdapterFactoryBinding(LocalStoreMain activity, NewspaperFilter newspaperFilter) {
		this.activity = activity;
		this.filter = newspaperFilter;
	}
	
	@Override
	public final ListAdapter createAdapter() {
		// Each call asks the activity for an adapter with the same stored filter.
		return this.activity.createAdapter(this.filter);
	}
}
