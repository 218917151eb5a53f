/*
 * Receives the loaded Bloom filter on the main thread, stores it on the controller and asks for a
 * status reload so the next request can use it. Errors are only printed.
 */
package com.evsanor.pressreader.android.core.hotzone;

import com.evsanor.pressreader.android.core.hotzone.bloom.BloomFilter;

import rx.Subscriber;

final class BloomFilterSubscriber extends Subscriber<BloomFilter> {

    final HotzoneController controller;

    BloomFilterSubscriber (HotzoneController controller) {
        this.controller = controller;
    }

    @Override
    public final void onCompleted() {
        unsubscribe();
    }

    @Override
    public final void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public final void onNext(BloomFilter bloomFilter) {
        controller.bloomFilter = bloomFilter;
        controller.scheduleReload();
    }
}
