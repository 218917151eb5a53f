/*
 * Click listener that makes the given ListSlideController slide out on any click.
 */
package com.evsanor.pressreader.android.localstore;

import android.view.View;

final class DelegatingClickListener implements View.OnClickListener {

	final ListSlideController target;
	
	DelegatingClickListener(final ListSlideController list) {
		this.target = list;
	}
	
	@Override
	public final void onClick(View v) {
		target.slideOut();
	}
}
