/*
 * Turns a change in the item selection into a bundle display, with the flag false.
 */
package com.evsanor.pressreader.android.ui.view;

import com.evsanor.pressreader.android.core.catalog.Bundle2;
import com.evsanor.pressreader.android.core.catalog.Publication;

import java.util.List;

final class ItemsCallback implements BundleItemsView.BundleSelectionListener {
    final BundleView bundleView;

    ItemsCallback(BundleView bundleView) {
        this.bundleView = bundleView;
    }

    @Override
    public final void onSelectionChanged(Bundle2 bundle, List<Publication> list) {
        // A null or empty selection is ignored, so showBundle only ever receives at least one
        // publication from here.
        if (list != null && list.size() != 0) {
            this.bundleView.showBundle(bundle, list, false);
        }
    }
}
