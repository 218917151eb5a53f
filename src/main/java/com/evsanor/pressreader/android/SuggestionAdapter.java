/*
 * Serves the prebuilt suggestion row views by position, using the cursor only for the count of
 * rows.
 */
package com.evsanor.pressreader.android;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

final class SuggestionAdapter extends android.support.v4.widget.CursorAdapter {
    final List items;
    final SearchSuggestionsTask task;

    SuggestionAdapter(SearchSuggestionsTask task, Context context, Cursor c, List items) {
        super(context, c);
        this.task = task;
        this.items = items;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // Returns the stored view for each position and ignores the recycled one, so newView and
        // bindView are not reached. The items list and the cursor must have the same length.
        return (View) this.items.get(i);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return null;
    }
}
