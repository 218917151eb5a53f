/*
 * Cursor adapter whose getView and newView return null and whose bindView does nothing, so it
 * supplies no row views. SuggestionSelectListener treats any null view it gets from an adapter as
 * an unhandled click.
 */
package com.evsanor.pressreader.android.search;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

final class SuggestionCursorAdapter extends android.support.v4.widget.CursorAdapter
{
	final SearchLayout	layout;

	SuggestionCursorAdapter(SearchLayout layout, Context context, Cursor cursor)
	{
		super(context, cursor);
		this.layout  = layout;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		return null;
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		return null;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor)
	{
	}
}
