/*
 * Click handler that selects the issue filter for the first publication in the clicked row of a
 * LocalStoreNewspaperAdapter.
 */
package com.evsanor.pressreader.android.localstore;

import android.view.View;
import android.widget.AdapterView;

import com.evsanor.pressreader.android.view.ListLayout;

final class ItemClickListener2 implements AdapterView.OnItemClickListener {
    final ListLayout layout;
    final LocalStoreMain localStore;

    ItemClickListener2(LocalStoreMain localStoreMain, ListLayout listLayout) {
        this.localStore = localStoreMain;
        this.layout = listLayout;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Precondition: the clicked row holds at least one item, because only items.get(0) is read
        // and the rest of the row is ignored.
        LocalStoreMain.selectIssueFilter(this.localStore, this.layout, ((LocalStoreNewspaperAdapter.AdapterData.Row) adapterView.getAdapter().getItem(position)).items.get(0));
    }
}
