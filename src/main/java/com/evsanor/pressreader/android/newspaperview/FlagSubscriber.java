/*
 * Requests a redraw of the page holder's view whenever a true flag is emitted, and unsubscribes
 * itself when the source completes.
 */
package com.evsanor.pressreader.android.newspaperview;

import rx.Subscriber;

final class FlagSubscriber extends Subscriber {
    final BaseRenderView.PageHolder holder;

    FlagSubscriber(final BaseRenderView.PageHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onNext(final Object obj) {
        // Each emitted item must be a Boolean; false values are ignored.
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
