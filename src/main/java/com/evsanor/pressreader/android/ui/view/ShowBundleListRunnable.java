/*
 * Renders the bundle view's collected bundles into the list view and then hides the loading
 * indicator. The container with id bundle_list may be a ListView or another ViewGroup, and each
 * gets its own click wiring.
 */
package com.evsanor.pressreader.android.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.se.bundles.BundleAdapter;

import java.util.List;

final class ShowBundleListRunnable implements Runnable {
    final BundleView bundleView;

    ShowBundleListRunnable(BundleView bundleView) {
        this.bundleView = bundleView;
    }

    @Override
    public final void run() {
        BundleListView bundleListView = this.bundleView.listView;
        List list = this.bundleView.items;
        View findViewById = bundleListView.findViewById(R.id.bundle_list);
        int i = 0;
        // An empty list only shows the empty-text view and leaves the list container as it was.
        if (list.size() == 0) {
            bundleListView.findViewById(R.id.bundle_list_empty_text).setVisibility(View.VISIBLE);
        } else if (findViewById instanceof ListView) {
            ListView listView = (ListView) bundleListView.findViewById(R.id.bundle_list);
            listView.setVisibility(View.VISIBLE);
            if (list != null) {
                listView.setAdapter(new BundleAdapter(PressReaderApplication.instance.getApplicationContext(), list, (byte) 0));
            }
            listView.setOnItemClickListener(new ListItemClick(bundleListView, listView));
        } else {
            ViewGroup viewGroup = (ViewGroup) bundleListView.findViewById(R.id.bundle_list);
            viewGroup.setVisibility(View.VISIBLE);
            if (list != null) {
                BundleAdapter bundleAdapter = new BundleAdapter(PressReaderApplication.instance.getApplicationContext(), list, (byte) 0);
                while (i < bundleAdapter.getCount()) {
                    View itemView = bundleAdapter.getView(i, null, null);
                    viewGroup.addView(itemView);
                    // Only rows carrying a tag get a click handler, because ListItemTagClick
                    // reports that tag as the bundle.
                    if (itemView.getTag() != null) {
                        itemView.setOnClickListener(new ListItemTagClick(bundleListView, itemView));
                    }
                    i++;
                }
            }
        }
        // The loading indicator is hidden in all three cases, including the empty one.
        bundleListView.findViewById(R.id.bundle_categories_loading).setVisibility(View.GONE);
    }
}
