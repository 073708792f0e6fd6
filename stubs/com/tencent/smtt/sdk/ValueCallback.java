// Stands in for the X5 value callback (same shape as android.webkit.ValueCallback).
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {

    void onReceiveValue(T value);
}
