/*
 * Click handler for a ListLayout that ignores which view was clicked. When a listener is set, it
 * marks seeAllText pressed and reports the click as coming from seeAllText. With no listener, a
 * click does nothing.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;

final class ListLayoutClickDelegate implements View.OnClickListener {
	final ListLayout owner;
	final View.OnClickListener onClickListener;

	ListLayoutClickDelegate(ListLayout owner,
			View.OnClickListener onClickListener) {
		this.owner = owner;
		this.onClickListener = onClickListener;
	}

	@Override
	public final void onClick(View v) {
		if (onClickListener != null) {
			owner.seeAllText.setPressed(true);
			onClickListener.onClick(owner.seeAllText);
		}
	}
}
