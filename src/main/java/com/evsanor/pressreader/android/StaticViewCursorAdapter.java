/*
 * CursorAdapter that returns views from a prebuilt list by position instead of building them from
 * cursor rows.
 */
package com.evsanor.pressreader.android;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

final class StaticViewCursorAdapter extends CursorAdapter {
    final SearchSuggestionsTask2 parent;
    /**
     * Views are returned as stored, so the list needs a view for every position the adapter
     * reports.
     */
    final List views;

    StaticViewCursorAdapter(SearchSuggestionsTask2 parent, Context context, Cursor cursor, List list) {
        super(context, cursor);
        this.parent = parent;
        this.views = list;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Ignores convertView and the cursor. The position must be below the list size, or get
        // throws.
        return (View) this.views.get(position);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
    }
}
