/*
 * Adapts a click listener from the it.sephiroth AdapterView library to a standard android.widget
 * listener. The library's parent is dropped and owner.wrapperView is passed in its place. The
 * view, position and id are forwarded unchanged, and the wrapped listener must not be null.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;

import it.sephiroth.android.library.widget.AdapterView;

final class ItemClickDelegate implements AdapterView.OnItemClickListener {
	
	final ListLayout.ListDelegate owner;
	final android.widget.AdapterView.OnItemClickListener onItemClickListener;

	ItemClickDelegate(
			ListLayout.ListDelegate owner,
			android.widget.AdapterView.OnItemClickListener onItemClickListener) {
		this.owner = owner;
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		onItemClickListener.onItemClick(owner.wrapperView, view,
				pos, id);
	}
}
