/*
 * Receives an id as the result, or cancel when the operation is cancelled.
 */
package com.solvovia;

public interface ResultCallback
{
    void onResult(String id);

    /**
     * 取消时的回调
     */
    void cancel();
}
