package com.evsanor.pressreader.android.mylibrary;

import android.widget.ListAdapter;

import com.evsanor.pressreader.android.view.ListLayout;

/**
 * Supplies the library layout's adapter; once it is shown, reports edit mode and refreshes the
 * filter panel.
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
		layout.filterPanel.refresh();
	}
}
