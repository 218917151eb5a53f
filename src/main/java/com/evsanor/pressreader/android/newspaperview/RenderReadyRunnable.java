/*
 * Sets the view's renderReady flag to true when run; it never clears the flag.
 */
package com.evsanor.pressreader.android.newspaperview;

final class RenderReadyRunnable implements Runnable {
    final BaseRenderView view;

    RenderReadyRunnable(final BaseRenderView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.renderReady = true;
    }
}
