/*
 * Asks the page holder's view for a redraw each time the page cell manager reports a loaded
 * bitmap; postInvalidate allows the call to come from any thread.
 */
package com.evsanor.pressreader.android.newspaperview;

import com.evsanor.pressreader.android.core.graphics.PageCellManager;

final class RepaintCallback implements PageCellManager.BitmapLoadedListener {
    final BaseRenderView.PageHolder holder;

    RepaintCallback(final BaseRenderView.PageHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onBitmapLoaded() {
        holder.view.postInvalidate();
    }
}
