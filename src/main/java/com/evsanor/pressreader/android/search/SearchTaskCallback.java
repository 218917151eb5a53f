/*
 * Popup callback for the search layout in which only onAdvSearch acts. It passes the query to the
 * controller's recordSearch, which saves the query text to history and forwards the query to any
 * result callback. Every other event is ignored.
 */
package com.evsanor.pressreader.android.search;

import com.evsanor.pressreader.android.article2.WebPopupDialog;

final class SearchTaskCallback implements WebPopupDialog.PopupCallback
{
	final SearchLayout	layout;

	SearchTaskCallback(SearchLayout layout)
	{
		this.layout = layout;
	}

	@Override
	public final void onClose()
	{
	}

	@Override
	public final void onHotZone()
	{
	}

	@Override
	public final void onDismiss()
	{
	}

	@Override
	public final void onRefresh()
	{
	}

	@Override
	public final void onAdvSearch(SearchDatabase.SearchQuery query)
	{
		layout.getController().recordSearch(query);
	}

	@Override
	public final void onSearch(String s)
	{
	}
	
	@Override
	public final void onAdvSearchOpen(SearchDatabase.SearchQuery query)
	{
	}
	
	@Override
	public final void onOpenPage(String s, int i1)
	{
	}

	@Override
	public final void onShowUrl(String s)
	{
	}
}
