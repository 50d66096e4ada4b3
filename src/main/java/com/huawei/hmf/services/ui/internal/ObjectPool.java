/*
 * Keeps objects in one process-wide pool under numeric keys, so a caller can pass a key around and
 * later fetch or drop the object. add issues the key, while get and remove take that key back.
 */
package com.huawei.hmf.services.ui.internal;

import android.util.LongSparseArray;

import java.util.concurrent.atomic.AtomicLong;

class ObjectPool {
    private static final ObjectPool instance = new ObjectPool();

    private static final AtomicLong UNIQUE_ID = new AtomicLong(0);

    private final LongSparseArray<Object> pool = new LongSparseArray<Object>();

    private ObjectPool() {
    }

    /**
     * get instance
     *
     * @return ObjectPool
     */
    public static ObjectPool getInstance() {
        return instance;
    }

    /**
     * add value
     *
     * @param value object
     * @return Object key
     */
    public Long add(Object value) {
        if (value == null) {
            throw new IllegalArgumentException("value cannot be null.");
        }
        // Keys start at 0 and each add takes the next value, so a removed key is not issued again.
        Long key = UNIQUE_ID.getAndIncrement();
        pool.put(key, value);
        return key;
    }

    public Object get(Long key) {
        // Returns null for a key that was never added or has been removed.
        return pool.get(key);
    }

    /**
     * remove value.
     *
     * @param key key
     */
    public void remove(Long key) {
        pool.remove(key);
    }
}
