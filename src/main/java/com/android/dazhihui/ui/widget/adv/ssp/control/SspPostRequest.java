/*
 * Posts a JSON ad request for one pcode to the SSP host and hands the resulting advert data to a
 * callback. Each constructor stores the pcode, the optional params and the callback, then calls
 * sendRequest. sendRequest sets the headers, builds the body through AdRequestBuilder and forwards
 * the request down the chain, with the request acting as its own listener. handleResponse,
 * netException and handleTimeout each report the pcode to SSPManager through recordResponse, and
 * the error paths pass null to the callback. The two static sparse arrays are shared by all
 * instances and are only filled in debug mode.
 */
package com.android.dazhihui.ui.widget.adv.ssp.control;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.widget.adv.ssp.bean.ResponseJSON;
import com.android.dazhihui.ui.widget.adv.ssp.config.AppConstants;
import com.android.dazhihui.util.Functions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

public class SspPostRequest extends HttpRequest2 implements ResponseListener2 {
    /**
     * Maps each pcode to the time in ms of its last request; it is created lazily in
     * recordRequestTime.
     */
    public static SparseArray<Long> lastRequestTimes;
    private AdvertCallback callback2;
    /**
     * Counts requests per pcode across all instances; a missing key reads as 0.
     */
    public static SparseIntArray requestCounts;
    private int pcode;
    private String params;

    public interface AdvertCallback {
        void onCallBack(AdvertVo.AdvertData advertData);
    }

    /**
     * Creating an instance sends the request, because the constructor calls sendRequest; params
     * stays null on this path.
     */
    public SspPostRequest(int pcode, AdvertCallback callback) {
        this.pcode = -1;
        this.pcode = pcode;
        this.callback2 = callback;
        sendRequest();
    }

    public SspPostRequest(int pcode, String params, AdvertCallback callback) {
        this.pcode = -1;
        this.pcode = pcode;
        this.callback2 = callback;
        this.params = params;
        sendRequest();
    }

    private void sendRequest() {
        setListener(this);
        setHost(AppConstants.networkKey);
        setMethodPost();
        addHeader("Content-Type", "application/json");
        addHeader("Connection", "Keep-Alive");
        addHeader("Charset", "UTF-8");
        addHeader("User-Agent", AdRequestBuilder.getInstance().getUserAgent());
        setTag(this.params);
        // With pcode -1 no body is built and the request is never forwarded.
        if (this.pcode != -1) {
            String reqParams = AdRequestBuilder.getInstance().buildRequestJson(this.pcode, this.params);
            try {
                Functions.Log("SSP_AD", new StringBuilder("pcode:\t").append(this.pcode).append("\trequest parms is:\r\n").append(reqParams).toString());
                setBody(reqParams.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            forwardToChain(this);
        }
    }

    @Override
    public void handleResponse(Request2 arg0, Response2 arg1) {
        // recordResponse runs before any parsing, so the response is recorded even if it is not a
        // RawResponse or its JSON is malformed.
        SSPManager.getInstance().recordResponse(this.pcode);
        if (arg1 instanceof RawResponse) {
            RawResponse response = (RawResponse) arg1;
            // The bytes are decoded with the platform default charset.
            String content = new String(response.getData());
            Functions.Log("SSP_AD", "pcode:\t" + this.pcode + "\tresponse is :\r\n" + content);
            Gson gson = new Gson();
            ResponseJSON adsArr = null;
            try {
                // A syntax error leaves adsArr null, and that null is still passed on to
                // buildAdvertData below.
                adsArr = (ResponseJSON) gson.fromJson(content, ResponseJSON.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // This logs only when a reply parsed but reported success false; a failed parse is not
            // logged here.
            if (!(adsArr == null || adsArr.success)) {
                Functions.Log("SSP_AD", "error! response is :" + content);
            }
            // The failed flag is cleared only when the reply parsed, reported success and the flag
            // was set.
            if (!(adsArr == null || !adsArr.success || !AppSettings2.getInstance().isAdRequestFailed())) {
                AppSettings2.getInstance().setAdRequestFailed(false);
            }
            if (this.pcode != -1) {
                AdvertVo.AdvertData data = SSPManager.getInstance().buildAdvertData(this.pcode, adsArr);
                // If consumePendingUpdate returns true, the callback is skipped even though
                // buildAdvertData has already run.
                if (!SSPManager.getInstance().consumePendingUpdate(this.pcode) && this.callback2 != null) {
                    this.callback2.onCallBack(data);
                }
            }
        }
    }

    @Override
    public void netException(Request2 arg0, Exception arg1) {
        Functions.LogE("SSP_AD", "netException\t pcode=" + this.pcode + "," + arg0.toString() + "\r\n" + arg1.toString());
        // Callers must accept a null ad; here the callback runs before recordResponse, the reverse
        // of the order in handleResponse.
        if (this.callback2 != null) {
            this.callback2.onCallBack(null);
        }
        SSPManager.getInstance().recordResponse(this.pcode);
    }

    @Override
    public void handleTimeout(Request2 arg0) {
        Functions.Log("SSP_AD", "handleTimeout\t pcode=" + this.pcode + "," + arg0.toString());
        if (this.callback2 != null) {
            this.callback2.onCallBack(null);
        }
        SSPManager.getInstance().recordResponse(this.pcode);
    }

    @Override
    public String toString() {
        return String.format("SSPPostRequest{url:%s}", new Object[]{getHost2()});
    }

    // Debug statistics: counts requests per pcode and warns when two requests come less than 300 ms apart.
    public void recordRequestTime() {
        if (AppSettings2.getInstance().isDebugMode()) {
            if (requestCounts == null) {
                requestCounts = new SparseIntArray();
            }
            // For example, the first call for pcode 5 reads the default 0 and stores 1.
            int times = requestCounts.get(this.pcode) + 1;
            requestCounts.put(this.pcode, times);
            Functions.LogE("SSP_AD", "pcode:\t" + this.pcode + ",\trequest times:\t" + times);
            if (lastRequestTimes == null) {
                lastRequestTimes = new SparseArray<>();
            }
            // A result of 0 means no earlier request; if the last request was at 1000 ms and now
            // is 1200 ms, the interval is 200 and a warning is logged.
            long oldTime = ((Long) lastRequestTimes.get(this.pcode, Long.valueOf(0))).longValue();
            long nowTime = System.currentTimeMillis();
            if (0 != oldTime) {
                long interval = nowTime - oldTime;
                if (interval < 300) {
                    Functions.LogE("SSP_AD", "pcode:\t" + this.pcode + ",\tduration is too small:" + interval + "\tms");
                }
            }
            lastRequestTimes.put(this.pcode, Long.valueOf(nowTime));
        }
    }
}
