/*
 * Like ReqCallBack, but success also carries the raw response text through HttpResponse.
 */
package com.obrito.lib.core.http.callback;

import com.obrito.lib.core.http.HttpResponse;

/**
 * 请求结果（含应答原文），在主线程回调
 */
public interface ReqResponseCallBack<T> {
    void onReqSuccess(HttpResponse<T> result);

    void onReqFailed(String message);
}
