/*
 * Opens the advanced search for the current query text after closing the suggestion drop-down and
 * the keyboard. If the layout has no search task yet, one is created first.
 */
package com.evsanor.pressreader.android.search;

import android.view.View;

final class AdvancedSearchClickListener implements View.OnClickListener
{
	final SearchLayout		layout;

	AdvancedSearchClickListener(SearchLayout layout)
	{
		this.layout = layout;
	}

	@Override
	public final void onClick(View view)
	{
		layout.searchText.dismissDropDown();
		layout.hideKeyboard();

		if (layout.searchTask == null)
		{
			SearchLayout.createSearchTask(layout);
		}
		layout.searchTask.showAdvSearch(layout.getQuery().toString());
	}
}
