package com.android.dazhihui.util;

/**
 * Objects that can be put into a {@link Pool} must implement this interface.
 *
 * @param <T> The type of the object to be put into the pool.
 */
public interface Poolable<T> {
    /**
     * Get the next {@code Poolable} item in the linked list.
     */
    T getNextPoolable();

    /**
     * Set the next {@code Poolable} item in the linked list.
     */
    void setNextPoolable(T element);
}
