/*
 * Cursor adapter that serves prebuilt row views from a list instead of building them from the
 * cursor.
 */
package com.evsanor.pressreader.android.search;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

final class ResultsCursorAdapter extends android.support.v4.widget.CursorAdapter
{
	final List	items;
	final SearchLayout	layout;

	ResultsCursorAdapter(SearchLayout layout, Context context, Cursor cursor, List list)
	{
		super(context, cursor);
		this.layout  = layout;
		items = list;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// Row views come straight from the list by position, so the list must hold View objects
		// for every position asked for. Because getView is overridden, newView and bindView are
		// never reached through it.
		return (View) items.get(position);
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
