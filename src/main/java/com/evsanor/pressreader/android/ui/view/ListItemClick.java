/*
 * Handles taps on a ListView of bundles by notifying the bundle list's listener and highlighting
 * the tapped row.
 */
package com.evsanor.pressreader.android.ui.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evsanor.pressreader.android.core.catalog.Bundle2;
import com.evsanor.pressreader.android.se.bundles.BundleAdapter;

final class ListItemClick implements AdapterView.OnItemClickListener {
    final ListView list;
    final BundleListView listView;

    ListItemClick(BundleListView bundleListView, ListView listView) {
        this.listView = bundleListView;
        this.list = listView;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Bundle2 bundle = (Bundle2) view.getTag();
        // Rows without a Bundle2 tag are ignored, as are all taps when no listener is set. In both
        // cases the highlight stays unchanged.
        if (this.listView.listener != null && bundle != null) {
            this.listView.listener.onBundleSelected(bundle);
            BundleAdapter bundleAdapter = (BundleAdapter) this.list.getAdapter();
            // The adapter keeps the selected position itself, and notifyDataSetChanged redraws the
            // rows so only position i shows as selected.
            bundleAdapter.selectedPosition = i;
            bundleAdapter.notifyDataSetChanged();
        }
    }
}
