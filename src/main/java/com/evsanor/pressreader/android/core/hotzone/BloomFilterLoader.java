/*
 * Fetches the Bloom filter that HotspotStatusTask checks scanned Wi-Fi addresses against. On
 * subscription it runs a blocking "get-bloom-filter" request to the default service, and the
 * parser attached to "bf" emits the filter while the response is read.
 */
package com.evsanor.pressreader.android.core.hotzone;

import android.sax.Element;

import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.hotzone.bloom.BloomFilter;

import rx.Observable;
import rx.Subscriber;

final class BloomFilterLoader implements Observable.OnSubscribe<BloomFilter> {

    final HotzoneController controller;

    BloomFilterLoader(HotzoneController controller) {
        this.controller = controller;
    }

    @Override
    public final void call(Subscriber<? super BloomFilter> subscriber) {
        HttpRequestHelper requestHelper = new HttpRequestHelper("get-bloom-filter");
        requestHelper.validateService = false;

        Element bf = requestHelper.responseElement.getChild("bf");
        // Attached before execute because parsing happens during the request.
        bf.setEndTextElementListener(new BloomFilterParser(this, subscriber));

        try {
            requestHelper.execute(ServiceRepository.getDefaultService());
        } catch (Exception e) {
            subscriber.onError(e);
        }

        // Sent after execute returns, so any filter the parser emitted arrives first.
        subscriber.onCompleted();
    }
}
