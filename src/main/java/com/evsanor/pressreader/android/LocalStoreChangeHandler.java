/*
 * Routes library action callbacks to the store. A visibility change resyncs the store's views, and
 * a data change does nothing. An item change refreshes whichever view the store's flipper is
 * showing. For the main view it notifies the adapters of its list sections; for a detailed list it
 * rebuilds that list's configuration.
 */
package com.evsanor.pressreader.android;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.evsanor.pressreader.android.localstore.LocalStoreDetailedList;
import com.evsanor.pressreader.android.localstore.LocalStoreMain;
import com.evsanor.pressreader.android.mylibrary.MyLibraryActionHandler;
import com.evsanor.pressreader.android.view.ListLayout;

final class LocalStoreChangeHandler extends MyLibraryActionHandler {
    final LocalStore store;

    LocalStoreChangeHandler(LocalStore store, Activity activity) {
        super(activity);
        this.store = store;
    }

    @Override
    public final void onVisibilityChanged(boolean isVisible)
    {
        store.syncViews();
    }

    @Override
    public final void onDataChanged()
    {
    }

    /**
     * Any other view on top of the flipper is left untouched.
     */
    @Override
    public final void onItemsChanged()
    {
        if (store.viewFlipper.getCurrentView() instanceof LocalStoreMain) {
            LocalStoreMain storeList = (LocalStoreMain)store.viewFlipper.getCurrentView();
            // Only section children that are ListLayout and hold a BaseAdapter are notified; other
            // children, and lists with no adapter yet, are skipped.
            for (int i = 0; i < storeList.sectionContainer.getChildCount(); i++) {
                if (storeList.sectionContainer.getChildAt(i) instanceof ListLayout) {
                    ListAdapter adapter = ((ListLayout)storeList.sectionContainer.getChildAt(i)).getAdapter();
                    if (adapter != null && adapter instanceof BaseAdapter) {
                        ((BaseAdapter)adapter).notifyDataSetChanged();
                    }
                }
            }
        }
        else if (store.viewFlipper.getCurrentView() instanceof LocalStoreDetailedList) {
            ((LocalStoreDetailedList)store.viewFlipper.getCurrentView()).configureList();
        }
    }
}
