/*
 * Exactly one of the two methods runs for each sent request.
 */
package com.obrito.lib.core.http.callback;

/**
 * 请求结果（应答体解析后的对象），在主线程回调
 */
public interface ReqCallBack<T> {
    void onReqSuccess(T result);

    void onReqFailed(String message);
}
