/*
 * Sends an HTTP request to an SSP or monitoring URL with the ad user agent and hands the response
 * body as text to a callback, or null on a network error or timeout. Requests to the three listed
 * monitor hosts are resent once after a network error; other hosts are not retried.
 */
package com.android.dazhihui.ui.widget.adv.ssp.control;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.util.Functions;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 暂时统一使用此请求。
 */
public class SspRequest extends HttpRequest2 implements ResponseListener2 {
    public static interface ResponseCallback {
        void onResponse(String response);
    }

    private int maxRetries = 0;//最大重试次数
    private int retryCount = 0;
    private int requestType;
    private ResponseCallback callback;

    private String getUrlText() {
        return (getTag() == null) ? "" : getTag().toString();
    }

    public SspRequest(String url, ResponseCallback resCallback) {
        if (url != null) {
            // The URL is passed through Functions.decodeUnicode before being set, and that decoded
            // value is what gets parsed below.
            setHost(Functions.decodeUnicode(url));
        }
        try {
            String host = new URL(getHost2()).getHost();
            if ("monitor-one.example".equals(host) || "monitor-two.example".equals(host) || "monitor-three.example".equals(host)) {//需要增加重试次数。
                setMaxRetries(1);
            }
        } catch (MalformedURLException e) {
            // A null or malformed URL only logs the exception; maxRetries stays 0, so no retry
            // ever happens.
            e.printStackTrace();
        }
        addHeader("User-Agent", AdRequestBuilder.getInstance().getUserAgent());
        callback = resCallback;
        forwardToChain(this);
    }

    public SspRequest(int requestType, String url, ResponseCallback resCallback) {
        this(url, resCallback);
        this.requestType = requestType;
    }

    public void setMaxRetries(int num) {
        maxRetries = num;
    }

    public void retry() {
        // With maxRetries 1 the first network error resends and raises retryCount to 1; a second
        // error sends nothing more.
        if (retryCount < maxRetries) {
            //进行重试
            NetworkManager nw = NetworkManager.getInstance();
            nw.sendRequest(this);
            retryCount++;
        }
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        if (response instanceof RawResponse) {
            RawResponse res = (RawResponse) response;
            // Decoded with the platform default charset; a response that is not a RawResponse
            // never reaches the callback.
            String responseType = new String(res.getData());
            Functions.Log("SSP_AD", getUrlText() + "\t" + getHost2() + "\tresponse is :" + responseType);
            if (callback != null) {
                callback.onResponse(responseType);
            }
        }
    }

    @Override
    public void netException(Request2 request, Exception e) {
        // The callback still gets null right after a retry is sent, so a caller may see null and
        // later a real response for the same request.
        retry();
        Functions.Log("SSP_AD", getUrlText() + "\t" + getHost2() + "\tnetExceptiont:" + e.toString());
        if (callback != null) {
            callback.onResponse(null);
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        // Timeouts are not retried, unlike network errors.
        Functions.Log("SSP_AD", getUrlText() + "\t" + getHost2() + "\thandleTimeout");
        if (callback != null) {
            callback.onResponse(null);
        }
    }

}
