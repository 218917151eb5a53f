/*
 * Adapts the shared my-library adapter to a MyLibraryLayout. Column count, item padding and
 * content size come from the layout's bounds, inset and list padding, and the item list follows
 * the layout's filter mode. Each data change refreshes the layout, and a cleared library is
 * reported to the hosting MyLibrary activity. Every override reaches the layout through layout(),
 * which falls back to a per-thread slot filled during the super call, so overrides that run while
 * the super constructor executes still find it.
 */
package com.evsanor.pressreader.android.se;

import android.content.Context;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.localstore.LayoutMetrics;
import com.evsanor.pressreader.android.localstore.NewspapersBaseAdapter;
import com.evsanor.pressreader.android.mylibrary.MyLibraryActionHandler;
import com.evsanor.pressreader.android.mylibrary.SortSettings;

import java.util.List;

final class MyLibraryLayoutAdapter extends com.evsanor.pressreader.android.mylibrary.MyLibraryAdapter {
    final MyLibraryLayout layout;
    /** The super constructor reads the items before this.layout is set: the layout being constructed with, per thread. */
    private static final ThreadLocal<MyLibraryLayout> constructing = new ThreadLocal<MyLibraryLayout>();

    MyLibraryLayoutAdapter(MyLibraryLayout layout, Context context, LayoutMetrics metrics, SortSettings sortSettings, MyLibraryActionHandler actionHandler, NewspapersBaseAdapter.ViewMode viewMode) {
        // constructingWith runs as an argument expression, so the thread-local slot is set before
        // the super constructor body executes.
        super(context, constructingWith(layout, metrics), sortSettings, actionHandler, viewMode);
        // Once this field is assigned, layout() uses it instead of the thread-local slot.
        this.layout = layout;
    }

    /** The layout; while the super constructor runs, the one being constructed with. */
    private MyLibraryLayout layout() {
        return this.layout != null ? this.layout : constructing.get();
    }

    /**
     * Returns metrics unchanged; the call exists only to record the layout as a side effect.
     */
    private static LayoutMetrics constructingWith(MyLibraryLayout layout, LayoutMetrics metrics) {
        constructing.set(layout);
        return metrics;
    }

    @Override
    public final int getContentWidth() {
        // Subtracts the list's top and bottom padding from layoutSettings.height; for example, a
        // height of 800 with paddings of 16 and 24 gives 760.
        return this.layoutSettings.height - (this.layout().listLayout.getPaddingTop() + this.layout().listLayout.getPaddingBottom());
    }

    @Override
    public final int getItemPadding() {
        return this.layout().contentInset;
    }

    @Override
    public final int getColumnCount() {
        return this.layout().layoutBounds.columnCount;
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The layout refreshes after the base class has signalled the data change.
        this.layout().refresh();
    }

    @Override
    public final void onItemsCleared(boolean cleared) {
        // The layout's context is cast to the MyLibrary activity, so any other host context throws
        // ClassCastException.
        com.evsanor.pressreader.android.MyLibrary library = (com.evsanor.pressreader.android.MyLibrary)this.layout().getContext();
        library.setLibraryEmpty(cleared);
    }

    @Override
    public final List<MyLibraryItem> getLibraryItems() {
        MyLibraryCatalog catalog = PressReaderApplication.instance.getLibrary();
        // No filter and Downloaded both return the available items; any other filter mode returns
        // the advice items.
        return this.layout().filterMode == null?catalog.getAvailableItems():(this.layout().filterMode == NewspaperFilter.FilterType.Downloaded?catalog.getAvailableItems():catalog.getAdviceItems());
    }

    @Override
    public final MyLibraryItem findCurrentItem() {
        return null;
    }
}
