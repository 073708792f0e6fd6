package com.ralviro.sdk.core.webview.cookies;

/**
 * Engine-neutral result callback that YCookieManager adapts to each engine's ValueCallback.
 */
public interface YValueCallback<T> {
    /**
     * 方法回调结果
     *
     * @param value
     */
    public void onReceiveValue(T value);
}
