/*
 * Reacts to a bundle picked in the list by showing that bundle's items in the items view, using
 * the bundle view's name and timestamp.
 */
package com.evsanor.pressreader.android.ui.view;

import android.view.View;
import android.widget.ScrollView;

import com.evsanor.pressreader.android.core.catalog.Bundle2;

final class BundleListSelectListener implements BundleListView.OnBundleSelectedListener {
    final BundleView bundleView;

    BundleListSelectListener(BundleView bundleView) {
        this.bundleView = bundleView;
    }

    @Override
    public final void onBundleSelected(Bundle2 bundle) {
        BundleView bundleView = this.bundleView;
        bundleView.itemsView.showBundle(bundle, bundleView.bundleName, bundleView.timestamp);
        // Any earlier invoice is removed until a new one is set up.
        bundleView.invoiceView.setVisibility(View.GONE);
        // Only a vertical ScrollView root gets the posted ScrollToTopRunnable, which scrolls the
        // root so the items view's top edge is at the top.
        if (bundleView.rootView instanceof ScrollView) {
            BundleView.postToHandler(bundleView, new ScrollToTopRunnable(this));
        }
    }
}
