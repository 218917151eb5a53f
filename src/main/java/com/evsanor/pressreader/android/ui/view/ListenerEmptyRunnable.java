/*
 * Posted work that calls onLoadStarted on the bundle view's listener after a success; with no
 * listener set it does nothing.
 */
package com.evsanor.pressreader.android.ui.view;

final class ListenerEmptyRunnable implements Runnable {
    final BundleStateListener listener;

    ListenerEmptyRunnable(BundleStateListener bundleStateListener) {
        this.listener = bundleStateListener;
    }

    @Override
    public final void run() {
        if (this.listener.bundleView.listener != null) {
            this.listener.bundleView.listener.onLoadStarted();
        }
    }
}
