/*
 * Posted work that calls onClose on the bundle view's listener when a card is required; with no
 * listener set it does nothing.
 */
package com.evsanor.pressreader.android.ui.view;

final class ListenerCompleteRunnable implements Runnable {
    final BundleStateListener listener;

    ListenerCompleteRunnable(BundleStateListener bundleStateListener) {
        this.listener = bundleStateListener;
    }

    @Override
    public final void run() {
        if (this.listener.bundleView.listener != null) {
            this.listener.bundleView.listener.onClose();
        }
    }
}
