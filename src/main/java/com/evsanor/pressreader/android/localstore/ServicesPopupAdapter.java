package com.evsanor.pressreader.android.localstore;

import android.content.Context;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;

import java.util.List;

final class ServicesPopupAdapter extends FilterPopupAdapter {

	final LocalStoreMain activity;
	
	ServicesPopupAdapter(LocalStoreMain activity, Context context, ImageLoaderManager imageLoader,
			NewspaperFilter filter, LayoutMetrics layout) {
				super(context, imageLoader, filter, layout);
				this.activity = activity;
	}
	
	@Override
	protected final List<Service> loadServices() {
		// Services come from the activity's provider on every menu build, off the UI thread too.
		return this.activity.serviceProvider.getServices();
	}
}
