package com.evsanor.pressreader.android.mylibrary;

import android.widget.ListAdapter;

import com.evsanor.pressreader.android.view.ListLayout;

/**
 * Supplies the library layout's adapter and resets edit mode and empty state on cancel.
 */
final class MyLibraryLayoutCallbacks extends ListLayout.AdapterLoader
{
	final MyLibraryLayout layout;

	MyLibraryLayoutCallbacks(MyLibraryLayout layout)
	{
		this.layout = layout;
	}

	@Override
	public final ListAdapter createAdapter()
	{
		return layout.createAdapter();
	}

	@Override
	public final void onCancelled()
	{
		if (layout.callbacks != null)
		{
			// Edit mode is reported using whether the adapter is empty.
			layout.callbacks.onEditModeChanged(layout.listLayout.getAdapter().isEmpty());
		}
		layout.hideWhenEmpty.hide();
	}
}
