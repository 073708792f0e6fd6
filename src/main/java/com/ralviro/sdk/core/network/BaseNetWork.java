/*
 * Shared base for request handlers that answer through the JS bridge held by the box. It keeps a
 * cancel counter for each request, keyed by nid, and a Handler for posting replies. Helpers
 * flatten response headers and send them as a RequestTask_onHeadersReceived event. Other helpers
 * parse request data into a key-value map and form-encode that map. NetWorkImpl adds, checks and
 * removes the counters itself.
 */
package com.ralviro.sdk.core.network;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralviro.sdk.core.entity.baseentity.GlobalReqH5;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.network.interf.INetWork;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseNetWork implements INetWork {

    protected IBoxCore box;

    /**
     * Zero means the request is live, and any value above zero marks it aborted; a
     * ConcurrentHashMap is used because abort and the worker touch the map from different threads.
     */
    protected ConcurrentHashMap<String, AtomicInteger> keepRunning = new ConcurrentHashMap<>();

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * posted replies run on that thread, and construction needs a thread that has a Looper.
     */
    protected Handler handler = new Handler();

    public BaseNetWork(IBoxCore box) {
        this.box = box;
    }

    /**
     * Sends the same event as onHeadersReceived, but for headers that already hold one value per
     * key.
     */
    protected void onHeadersReceived1(Map<String, String> map, String nid) {
        GlobalReqH5 netWorkCallBackEvent = new GlobalReqH5();
        netWorkCallBackEvent.setMethod("onNetworkEvent");
        netWorkCallBackEvent.setNid(nid);
        netWorkCallBackEvent.setEventName("RequestTask_onHeadersReceived");
        netWorkCallBackEvent.setResult(map);
        String content = JSON.toJSONString(netWorkCallBackEvent);
        box.getJSBridge().callback(content);
    }

    protected void onHeadersReceived(Map<String, List<String>> map, String nid) {
        GlobalReqH5 netWorkCallBackEvent = new GlobalReqH5();
        netWorkCallBackEvent.setMethod("onNetworkEvent");
        netWorkCallBackEvent.setNid(nid);
        netWorkCallBackEvent.setEventName("RequestTask_onHeadersReceived");
        netWorkCallBackEvent.setResult(getHeader(map));
        String content = JSON.toJSONString(netWorkCallBackEvent);
        box.getJSBridge().callback(content);
    }

    protected Map<String, String> getHeader(Map<String, List<String>> map) {
        Map<String, String> headerMap = new HashMap<>();
        // A null header map yields an empty map instead of failing.
        if (map == null) {
            return headerMap;
        }
        Set<String> keys = map.keySet();
        for (String key : keys) {
            // Only the first value of each header is kept; for example, Set-Cookie [a, b] becomes
            // a.
            headerMap.put(key, map.get(key).get(0));
        }
        return headerMap;
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> getKVData(Object data) {
        try {
            String strData;
            if (data instanceof String) {
                strData = (String) data;
            } else {
                strData = ((JSONObject) data).toJSONString();
            }

            return box.getGson().fromJson(strData, Map.class);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 编码参数
     *
     */
    protected String getEncodingParams(Map<String, Object> map) throws Exception {
        // Joins URL-encoded key=value pairs with & in key-set order. For example, {q:"a b", n:"x"}
        // gives q=a+b&n=x, and an empty map gives an empty string.
        String[] formKeyArr = map.keySet().toArray(new String[0]);
        String formData = "";
        for (int i = 0; i < formKeyArr.length; i++) {
            String _key = URLEncoder.encode(formKeyArr[i], "UTF-8");
            String _val = URLEncoder.encode(map.get(formKeyArr[i]).toString(), "UTF-8");
            if (i < formKeyArr.length - 1) {
                formData += _key + "=" + _val + "&";
            } else {
                formData += _key + "=" + _val;
            }
        }
        return formData;
    }
}
