/*
 * Clears stored search data through SearchController, then reruns the search for the current query
 * so the suggestion lists reload.
 */
package com.evsanor.pressreader.android.search;

import android.view.View;

final class ClearHistoryClickListener implements View.OnClickListener
{
	final SearchLayout	layout;

	ClearHistoryClickListener(SearchLayout layout)
	{
		this.layout = layout;
	}

	@Override
	public final void onClick(View view)
	{
		if (layout.controller != null)
		{
			SearchController.clearSearchData();
		}
		layout.controller.search(layout, layout.getQuery().toString());
	}
}
