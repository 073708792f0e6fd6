// Stands in for the Tencent IM SDK's callback of an operation with a result value.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T value);
}
