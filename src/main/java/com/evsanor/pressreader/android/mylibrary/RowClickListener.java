/*
 * Marks the clicked row view as pressed and forwards its ListRow to the adapter's selection
 * listener; with no listener set, the click only changes the pressed state.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.view.View;

import com.evsanor.pressreader.android.mylibrary.MyLibraryFilterAdapter.ListRow;

final class RowClickListener implements View.OnClickListener
{
	final MyLibraryFilterAdapter owner;

	final ListRow row;

	RowClickListener(MyLibraryFilterAdapter owner, ListRow row)
	{
		this.owner = owner;

		this.row = row;
	}

	@Override
	public final void onClick(View v)
	{
		v.setPressed(true);
		if (owner.listener != null)
		{
			owner.listener.onRowSelected(row);
		}
	}
}
