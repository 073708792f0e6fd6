package com.android.dazhihui.util;

/**
 * Management interface for the objects managed by a {@link Pool}.
 * To be supplied while creating a {@code Pool} object.
 *
 * @param <T> The type of objects to be managed.
 */
public interface PoolableManager<T extends Poolable<T>> {
    /**
     * Creating a new poolable object.
     */
    T newInstance();

    /**
     * Handle the event of item being acquired.
     */
    void onAcquired(T element);

    /**
     * Handle the event of item being released.
     */
    void onReleased(T element);
}
