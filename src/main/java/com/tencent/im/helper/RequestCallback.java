package com.tencent.im.helper;

/**
 * 网络请求相关回调
 */

public interface RequestCallback<T> {

    /**
     * 网络响应成功回调。
     * @param param 响应返回参数。
     */
    void onSuccess(T param);

    /**
     * 网络响应错误时回调。
     * @param code 错误码。
     */
    void onFailed(int code);

    /**
     * 请求发生异常时回调。
     * @param exception 异常。
     */
    void onException(Throwable exception);
}
