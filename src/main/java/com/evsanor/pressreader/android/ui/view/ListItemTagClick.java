/*
 * Click handler for bundle rows added to a plain ViewGroup. It reports the row's bundle to the
 * bundle list's listener.
 */
package com.evsanor.pressreader.android.ui.view;

import android.view.View;

import com.evsanor.pressreader.android.core.catalog.Bundle2;

final class ListItemTagClick implements View.OnClickListener {
    final View item;
    final BundleListView listView;

    ListItemTagClick(BundleListView bundleListView, View view) {
        this.listView = bundleListView;
        this.item = view;
    }

    @Override
    public final void onClick(View view) {
        if (this.listView.listener != null) {
            // The tag is read from the row captured at construction, not from the clicked view
            // argument.
            this.listView.listener.onBundleSelected((Bundle2) this.item.getTag());
        }
    }
}
