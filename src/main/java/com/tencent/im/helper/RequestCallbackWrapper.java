package com.tencent.im.helper;

/**
 * 请求回调包装方便使用全部由{@link #onResult(int, Object, Throwable)}返回，注意参数为null的情况<br/>
 * 其中{@link #onSuccess(Object)}的错误码为{@link #RES_SUCCESS}, 返回参数则为其参数.<br/>
 * 而{@link #onFailed(int)}的错误码为其参数，返回参数则为空 <code>null</code><br/>
 * {@link #onException(Throwable)}的错误码为{@link #RES_EXCEPTION}<br/>
 */

public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {

    /**
     * 200 is reported for success; failures pass the server code through unchanged.
     */
    public final static int RES_SUCCESS = 200;    //成功.
    /**
     * Exceptions are reported with this code, and only this path supplies a non-null exception.
     */
    public final static int RES_EXCEPTION = 1000;//异常

    /**
     * @param code 错误码
     * @param result 返回参数
     * @param exception 异常
     */
    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T param) {
        onResult(RES_SUCCESS, param, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        onResult(RES_EXCEPTION, null, exception);
    }

}
