/*
 * Handles taps on a carousel item's download-progress control. It passes the view's library group
 * item and the tapped publication to the carousel's bindLibraryGroup, then invalidates the view so
 * it is redrawn.
 */
package com.evsanor.pressreader.android.localstore;

import android.view.View;

import com.evsanor.pressreader.android.core.catalog.Publication;

final class CarouselClickListener implements View.OnClickListener {

	final CarouselAdapter2 carousel;
	final LocalStoreNewspaperView view;
	final Publication item;
	
	CarouselClickListener(final CarouselAdapter2 argCarousel, final LocalStoreNewspaperView argView, final Publication argItem) {
		carousel = argCarousel;
		view = argView;
		item = argItem;
	}
	
	@Override
	public final void onClick(View v) {
		carousel.bindLibraryGroup(view.getMyLibraryGroupItem(), item);
		view.invalidate();
	}
}
