/*
 * Posted work that forwards a load error to the bundle view's listener as onError, doing nothing
 * when no listener is set.
 */
package com.evsanor.pressreader.android.ui.view;

final class ListenerBundleRunnable implements Runnable {
    final BundleStateListener listener;

    ListenerBundleRunnable(BundleStateListener bundleStateListener) {
        this.listener = bundleStateListener;
    }

    @Override
    public final void run() {
        if (this.listener.bundleView.listener != null) {
            this.listener.bundleView.listener.onError();
        }
    }
}
