/*
 * Renders a page's bitmaps as an RxJava source: when subscribed, it asks the page holder to render
 * the requested page and emits the resulting Bitmap array. Work and delivery are skipped whenever
 * the subscriber has left or the holder has moved to another page.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Bitmap;

import rx.Observable;
import rx.Subscriber;

final class BitmapRenderAction implements Observable.OnSubscribe {
    final BaseRenderView.PageHolder holder;
    final BaseRenderView.RenderRequest request;

    BitmapRenderAction(final BaseRenderView.PageHolder holder, final BaseRenderView.RenderRequest request) {
        this.holder = holder;
        this.request = request;
    }

    @Override
    public final void call(final Object subscriber) {
        Subscriber subscriber1 = (Subscriber) subscriber;
        if (!subscriber1.isUnsubscribed()) {
            // The page match is checked before rendering and again after, because the holder's
            // page may change while the render runs; a stale result is then dropped rather than
            // emitted.
            if (holder.page.pageNumber == request.pageNumber) {
                Bitmap[] bitmaps = holder.renderPage(this.request.pageNumber);
                if (!subscriber1.isUnsubscribed()) {
                    if (holder.page.pageNumber == request.pageNumber) {
                        subscriber1.onNext(bitmaps);
                    }
                }
                ((Subscriber) subscriber).onCompleted();
            }
        }
    }
}
