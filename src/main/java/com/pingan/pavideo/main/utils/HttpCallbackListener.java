/*
 * Callback for a request result: response bytes on success, otherwise the exception.
 */
package com.pingan.pavideo.main.utils;

public interface HttpCallbackListener {
    void onFinish(byte[] response);

    void onError(Exception e);
}
