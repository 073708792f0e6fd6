/*
 * Supplies a WisdomHostVo configuration to a callback, fetching it at most once per day. getConfig
 * first tries the static copy, then the app's inner cache under the key "WisdomHostVo". It drops
 * the result unless data, header and a non-empty hot-message list are all present, and returns it
 * at once when isSameDay holds. Otherwise it keeps whatever passed the check, possibly null, in
 * the static field and calls sendJsonRequest. That method fetches JSON from
 * NetworkConfig.wisdomHostUrl, stamps it, caches it and replaces the static copy. Every outcome,
 * including parse failure, timeout and network error, calls the callback with the current static
 * value, so it may receive null or an older copy.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class WisdomHostManager {

    public static interface WisdomCallBack {
        public void callBack(WisdomHostVo data);
    }

    /**
     * Shared by getConfig and the network listener; holds the last accepted config or null.
     */
    public static WisdomHostVo nnMenuConfigVo;

    public static void getConfig(final WisdomCallBack callBack) {
        WisdomHostVo nnMenuConfigVo = null;
        if (WisdomHostManager.nnMenuConfigVo != null) {
            nnMenuConfigVo = WisdomHostManager.nnMenuConfigVo;
        } else {
            nnMenuConfigVo = DzhApplication.getAppInstance().getInnerCacheMgr().get("WisdomHostVo", new TypeToken<WisdomHostVo>() {
            });
        }
        // A cached object missing data, header or any hot message counts as absent, which forces a
        // fetch.
        if (nnMenuConfigVo == null || nnMenuConfigVo.data == null || nnMenuConfigVo.data.getHotMsgs().size() == 0 || nnMenuConfigVo.header == null) {//校验下数据的完整性
            nnMenuConfigVo = null;
        }
        if (nnMenuConfigVo != null && nnMenuConfigVo.isSameDay()) {
            WisdomHostManager.nnMenuConfigVo = nnMenuConfigVo;
            if (callBack != null) {
                callBack.callBack(nnMenuConfigVo);
            }
        } else {
            // A valid copy from an earlier day is kept, so the failure paths below can still hand
            // it back instead of null.
            WisdomHostManager.nnMenuConfigVo = nnMenuConfigVo;
            sendJsonRequest(callBack);
        }
    }


    private static void sendJsonRequest(final WisdomCallBack callBack) {
        HttpRequest2 request = new HttpRequest2();
        request.setHost(NetworkConfig.wisdomHostUrl);
        request.setListener(new ResponseListener2() {
            @Override
            public void handleResponse(Request2 request, Response2 response) {
                try {
                    RawResponse rawResponse = (RawResponse) response;
                    byte[] data = rawResponse.getData();
                    // Decodes the body with the platform default charset.
                    String json = new String(data);
                    Gson gson = new Gson();
                    WisdomHostVo gsonData = gson.fromJson(json, WisdomHostVo.class);
                    // Gson returns null for an empty body; in that case nothing is cached and the
                    // earlier static copy is passed on.
                    if (gsonData != null) {
                        // The receive time is stored before caching, and getConfig later checks it
                        // through isSameDay.
                        gsonData.time = System.currentTimeMillis();
                        DzhApplication.getAppInstance().getInnerCacheMgr().put("WisdomHostVo", gsonData);
                        WisdomHostManager.nnMenuConfigVo = gsonData;
                    }
                    if (callBack != null) {
                        callBack.callBack(WisdomHostManager.nnMenuConfigVo);
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.callBack(WisdomHostManager.nnMenuConfigVo);
                    }
                }
            }

            @Override
            public void netException(Request2 request, Exception e) {
                if (callBack != null) {
                    callBack.callBack(WisdomHostManager.nnMenuConfigVo);
                }
            }

            @Override
            public void handleTimeout(Request2 request) {
                if (callBack != null) {
                    callBack.callBack(WisdomHostManager.nnMenuConfigVo);
                }
            }
        });
        NetworkManager.getInstance().send(request);
    }
}
