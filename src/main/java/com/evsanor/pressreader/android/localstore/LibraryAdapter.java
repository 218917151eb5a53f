/*
 * Library-backed adapter the factory uses for Downloaded and PurchaseAdvices filters. It picks the
 * application library's available or advice items by the factory's filter type, never reports a
 * current item, and pads items as GridAdapter does. The parent field is still null while the
 * superclass constructor runs. The constructor therefore stores the factory in a thread-local
 * first, and getLibraryItems falls back to it until parent is assigned.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.mylibrary.MyLibraryActionHandler;
import com.evsanor.pressreader.android.mylibrary.MyLibraryAdapter;
import com.evsanor.pressreader.android.mylibrary.SortSettings;

import java.util.List;

final class LibraryAdapter extends MyLibraryAdapter {
    final FilteredAdapterFactory parent;
    /** The super constructor reads the items before this.parent is set: the factory being constructed with, per thread. */
    private static final ThreadLocal<FilteredAdapterFactory> constructing = new ThreadLocal<FilteredAdapterFactory>();

    LibraryAdapter(FilteredAdapterFactory filteredAdapterFactory, Context context, LayoutMetrics layoutMetrics, SortSettings sortSettings, MyLibraryActionHandler myLibraryActionHandler, NewspapersBaseAdapter.ViewMode viewMode) {
        // constructingWith is evaluated as an argument, so the thread-local is set before the
        // superclass constructor starts; it passes layoutMetrics through unchanged.
        super(context, constructingWith(filteredAdapterFactory, layoutMetrics), sortSettings, myLibraryActionHandler, viewMode);
        // From here on getLibraryItems reads parent instead of the thread-local.
        this.parent = filteredAdapterFactory;
    }

    private static LayoutMetrics constructingWith(FilteredAdapterFactory factory, LayoutMetrics layoutMetrics) {
        constructing.set(factory);
        return layoutMetrics;
    }

    @Override
    public final MyLibraryItem findCurrentItem() {
        // Null means no library item is ever marked as current in this list.
        return null;
    }

    @Override
    public final List<MyLibraryItem> getLibraryItems() {
        MyLibraryCatalog catalog = PressReaderApplication.instance.getLibrary();
        // Downloaded maps to getAvailableItems and PurchaseAdvices to getAdviceItems; swapping
        // these changes which list shows which items.
        return (this.parent != null ? this.parent : constructing.get()).filter.filterType == NewspaperFilter.FilterType.Downloaded ? catalog.getAvailableItems() : catalog.getAdviceItems();
    }

    @Override
    public final int getItemPadding() {
        // Phones in GridHorizontal get 0. In every other case the value is padding minus the
        // shadow's left inset, floored at 0.
        if (!ScreenUtils.isTablet() && this.viewMode.equals(NewspapersBaseAdapter.ViewMode.GridHorizontal)) {
            return 0;
        }
        return Math.max(0, this.layoutSettings.padding - this.parent.localStore.issueShadow.left);
    }
}
