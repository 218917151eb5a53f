/*
 * Supplies library-list sizing and callbacks tied to one MyLibraryLayout. Content extent and item
 * padding come from that layout's list padding and inset. Every data change is followed by a
 * layout refresh, and clearing items hands off to the MyLibrary activity that owns the layout's
 * context.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.content.Context;

import com.evsanor.pressreader.android.MyLibrary;
import com.evsanor.pressreader.android.localstore.LayoutMetrics;
import com.evsanor.pressreader.android.localstore.NewspapersBaseAdapter;

final class MyLibraryAdapter2 extends MyLibraryAdapter {
    final MyLibraryLayout layout;

    MyLibraryAdapter2(MyLibraryLayout layout, Context context, LayoutMetrics metrics, SortSettings sortSettings, MyLibraryActionHandler actionHandler, NewspapersBaseAdapter.ViewMode viewMode) {
        super(context, metrics, sortSettings, actionHandler, viewMode);
        this.layout = layout;
    }

    @Override
    public final int getContentWidth() {
        // Uses the height setting, so a height of 800 with list paddings of 16 and 24 yields 760.
        return this.layoutSettings.height - (this.layout.listLayout.getPaddingTop() + this.layout.listLayout.getPaddingBottom());
    }

    @Override
    public final int getItemPadding() {
        return this.layout.contentInset;
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        this.layout.refresh();
    }

    @Override
    public final void onItemsCleared(boolean force) {
        ((MyLibrary)this.layout.getContext()).reloadLibrary(force);
    }
}
