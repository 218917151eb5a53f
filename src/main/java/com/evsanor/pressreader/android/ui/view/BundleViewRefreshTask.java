/*
 * Main-thread runnable that tells the BundleView's listener to refresh, and does nothing while no
 * listener is set.
 */
package com.evsanor.pressreader.android.ui.view;

final class BundleViewRefreshTask implements Runnable {

    final BundleStateListener bundleView;

    BundleViewRefreshTask(BundleStateListener bundleView) {
        this.bundleView = bundleView;
    }

    @Override
    public final void run() {
        if (bundleView.bundleView.listener != null) {
            this.bundleView.bundleView.listener.onRefresh();
        }
    }

}
