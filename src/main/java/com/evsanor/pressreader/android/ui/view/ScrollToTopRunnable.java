/*
 * Posted work that scrolls the bundle view's root vertically to the top of the items view, keeping
 * x at 0.
 */
package com.evsanor.pressreader.android.ui.view;

final class ScrollToTopRunnable implements Runnable {
    final BundleListSelectListener listener;

    ScrollToTopRunnable(BundleListSelectListener bundleListSelectListener) {
        this.listener = bundleListSelectListener;
    }

    @Override
    public final void run() {
        this.listener.bundleView.rootView.scrollTo(0, this.listener.bundleView.itemsView.getTop());
    }
}
