/*
 * On subscription, stores the subscriber in the tile manager so items can be pushed to it later;
 * it emits nothing and never completes on its own.
 */
package com.evsanor.pressreader.android.newspaperview;

import rx.Observable;
import rx.Subscriber;

final class SubscriptionHolder implements Observable.OnSubscribe {
    final BaseRenderView.TileManager holder;
    final BaseRenderView view;

    SubscriptionHolder(final BaseRenderView.TileManager holder, final BaseRenderView view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public final void call(final Object obj) {
        Subscriber s = (Subscriber) obj;
        this.holder.subscriber = s;
    }
}
