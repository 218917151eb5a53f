/*
 * Collects catalog bundles: each Bundle2 emitted by an observable is appended to the bundle view's
 * items list, which ShowBundleListRunnable later renders.
 */
package com.evsanor.pressreader.android.ui.view;

import com.evsanor.pressreader.android.core.catalog.Bundle2;

import rx.functions.Action1;

final class AddBundleAction implements Action1 {
    final BundleView bundleView;

    AddBundleAction(BundleView bundleView) {
        this.bundleView = bundleView;
    }

    @Override
    public final void call(Object obj) {
        Bundle2 bundle = (Bundle2) obj;
        this.bundleView.items.add(bundle);
    }
}
