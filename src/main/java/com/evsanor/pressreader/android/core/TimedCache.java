/*
 * Keeps values by key, each with an absolute expiry time in milliseconds. get removes an entry
 * whose time has passed and returns null for it. Every access to the LruCache is synchronized on
 * it.
 */
package com.evsanor.pressreader.android.core;

import android.support.v4.util.LruCache;

import java.util.Date;

public final class TimedCache<T> {
    /**
     * LruCache's default size counts one per entry, so adding an eleventh key evicts the least
     * recently used entry.
     */
    final LruCache<String, TimedCache<T>.CacheEntry> entries =
        new LruCache<>(10);

    private final class CacheEntry {
        public final long expiresAt;
        public final T value;

        public CacheEntry(long expiresAt, T value) {
            super();
            this.expiresAt = expiresAt;
            this.value = value;
        }
    }

    public final T get(String key) {
        synchronized (entries) {
            CacheEntry entry = entries.get(key);
            // A non-positive expiry never expires
            if (entry != null && entry.expiresAt > 0
                && entry.expiresAt < new Date().getTime()) {
                // Example: an entry stored with an expiry one second in the past is removed here,
                // and get returns null.
                entries.remove(key);
                entry = null;
            }
            return entry == null ? null : entry.value;
        }
    }

    public final void put(String key, long expiresAt, T value) {
        synchronized (entries) {
            entries.put(key, new CacheEntry(expiresAt, value));
        }
    }
}
