/*
 * Requests a redraw of the tile manager's view whenever a true flag is emitted, and unsubscribes
 * itself once the source completes.
 */
package com.evsanor.pressreader.android.newspaperview;

import rx.Subscriber;

final class InvalidateSubscriber extends Subscriber {
    final BaseRenderView.TileManager holder;

    InvalidateSubscriber(final BaseRenderView.TileManager holder) {
        this.holder = holder;
    }

    @Override
    public final void onNext(final Object obj) {
        // Emitted items must be Booleans; a false value triggers no redraw.
        if ((boolean) obj) {
            holder.view.postInvalidate();
        }
    }

    @Override
    public final void onCompleted() {
        unsubscribe();
    }

    @Override
    public final void onError(final Throwable throwable) {
        throwable.printStackTrace();
    }
}
