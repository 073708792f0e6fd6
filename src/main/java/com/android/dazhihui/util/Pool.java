package com.android.dazhihui.util;

/**
 * Generic patterns for an object pool.
 *
 * @param <T> The type of elements kept in the pool.
 */
public interface Pool<T extends Poolable<T>> {
    /**
     * Acquire an object from this pool. If there is no object left in this pool,
     * create a new one.
     */
    T acquire();

    /**
     * Return an object to this pool.
     */
    void release(T object);
}
