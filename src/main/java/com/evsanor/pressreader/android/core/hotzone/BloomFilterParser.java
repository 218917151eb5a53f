/*
 * Decodes the hex text of the "bf" element into a BloomFilter and emits it to the loader's
 * subscriber. The bytes hold a 16-bit checksum, a 16-bit divisor and a 32-bit count, all
 * big-endian, followed by the filter bits. The checksum is verified before anything is emitted.
 */
package com.evsanor.pressreader.android.core.hotzone;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.hotzone.bloom.BloomFilter;
import com.evsanor.pressreader.android.core.hotzone.bloom.HexUtils;

import java.io.InvalidObjectException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.CRC32;

import rx.Subscriber;

final class BloomFilterParser implements EndTextElementListener {

    final Subscriber<? super BloomFilter> subscriber;
    final BloomFilterLoader caller;

    BloomFilterParser(BloomFilterLoader caller, Subscriber<? super BloomFilter> subscriber) {
        this.caller = caller;
        this.subscriber = subscriber;
    }

    @Override
    public void end(String body) {
        try {
            byte[] data = HexUtils.hexToBytes(body);
            ByteBuffer buffer = ByteBuffer.wrap(data);
            buffer.order(ByteOrder.BIG_ENDIAN);
            short checksum = buffer.getShort();
            short divisor = buffer.getShort();
            int count = buffer.getInt();
            // The filter bits start after the eight header bytes.
            byte[] bits = Arrays.copyOfRange(data, buffer.position(), data.length);
            CRC32 crc = new CRC32();
            crc.update(bits);
            long value = crc.getValue();
            // the header checksum is the CRC32 of the payload folded to 16 bits
            if ((short) (int) (value >> 16 ^ 0xffffL & value) != checksum) {
                throw new InvalidObjectException("Bad checksum");
            }
            // The false-positive rate is the reciprocal of the divisor; for example, 1000 gives
            // 0.001.
            subscriber.onNext(new BloomFilter(bits, count, 1.0 / divisor));
        } catch (InvalidObjectException e) {
            subscriber.onError(e);
        }
    }
}
