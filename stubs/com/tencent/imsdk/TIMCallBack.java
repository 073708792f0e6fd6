// Stands in for the Tencent IM SDK's callback of an operation without a result value.
package com.tencent.imsdk;

public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
