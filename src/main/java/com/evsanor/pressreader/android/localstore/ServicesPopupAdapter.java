/*
 * A popup filter menu whose services come from the activity's service provider.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;

import java.util.List;

final class ServicesPopupAdapter extends FilterPopupAdapter {

	final LocalStoreMain activity;
	/** The super constructor builds the menu before this.activity is set: the activity being constructed with, per thread. */
	private static final ThreadLocal<LocalStoreMain> constructing = new ThreadLocal<LocalStoreMain>();
	
	ServicesPopupAdapter(LocalStoreMain activity, Context context, ImageLoaderManager imageLoader,
			NewspaperFilter filter, LayoutMetrics layout) {
				// constructingWith runs while the super arguments are evaluated, so the activity
				// is stored for this thread before the super constructor calls buildMenu and thus
				// loadServices.
				super(context, imageLoader, filter, constructingWith(activity, layout));
				this.activity = activity;
	}
	
	private static LayoutMetrics constructingWith(LocalStoreMain activity, LayoutMetrics layout) {
		constructing.set(activity);
		return layout;
	}

	@Override
	protected final List<Service> loadServices() {
		// During construction this.activity is still null, so the activity stored for the thread
		// is used; after that, the field is used.
		return (this.activity != null ? this.activity : constructing.get()).serviceProvider.getServices();
	}
}
