package com.welnonia;

/**
 * Answer of a Bird request sent through the push manager: the result, or null with an error text.
 */
public interface ResultCallback<T> {
    void onResult(T res, String errorMsg);
}
