package com.tencent.im.helper;

/**
 * 未来回调,监听回调机制
 */
public interface InvocationFuture<T> {
    /**
     * 设置回调函数
     */
    void setCallback(RequestCallback<T> callback);
}
