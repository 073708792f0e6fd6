/*
 * Fetches message-count figures (friend count, user times, friend times) for the logged-in account
 * from the server with a signed JSON POST. It caches the decoded result in info and passes it to
 * the one stored callback. A shared singleton holds the cache, the latest request and that
 * callback. getMsgTimeInfo(callback) answers from the cache or starts the first request, and
 * handleResponse fills the cache and notifies. Network errors and timeouts notify with null and
 * leave the cache as it was.
 */
package com.tencent.im.helper;

import android.support.annotation.NonNull;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.util.CheckSumBuilder;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息次数Helper
 *
 */
public class MessageTimesHelper implements ResponseListener2 {
    private static final MessageTimesHelper instance = new MessageTimesHelper();
    private Callback<MsgTimeInfo> callback;
    private MsgTimeInfo info;
    private HttpRequest2 request;

    public static MessageTimesHelper getInstance() {
        return instance;
    }

    /**
     * Sends a fresh request and then drops the cached info, so getMsgTimeInfo(callback) no longer
     * answers from the old value.
     */
    public void request() {
        requestGroupMsgTimesInfo();
        info = null;
    }
//请求好友今天消息次数

    public void getMsgTimeInfo(@NonNull Callback<MsgTimeInfo> callback) {
        // With a cached value the callback fires at once. Otherwise a request is sent only if none
        // has ever been created, because request is never set back to null; later calls without a
        // cache just wait for a response.
        if (info != null) {
            callback.onCallback(info);
        } else {
            if (request == null) {
                requestGroupMsgTimesInfo();
            }
        }
        // Stored in both branches and replacing any earlier callback, so only the last caller
        // hears later responses or errors. A caller served from the cache is called again when a
        // new response arrives.
        this.callback = callback;
    }

    public MsgTimeInfo getMsgTimeInfo() {
        return info;
    }

    /**
     * Field initializers run before this body, so debug is already a MsgTimeInfo here; the
     * constructor only fills it with fixed figures and sends nothing.
     */
    private MessageTimesHelper() {
        debug.FriendNum = 100;

        debug.UserTimes = 2;
        debug.FriendTimes = 0;
    }

    public interface Callback<T> {
        void onCallback(T data);
    }

    public class MsgTimeInfo {
        public int getFriendTimes() {
            return FriendTimes;
        }

        public int getUserTimes() {
            return UserTimes;
        }

        public int getFriendNum() {
            return FriendNum;
        }

        @SerializedName("Code")
        int Code;
        @SerializedName("FriendNum")
        int FriendNum;
        @SerializedName("UserTimes")
        int UserTimes;
        @SerializedName("FriendTimes")
        int FriendTimes;
    }

    private MsgTimeInfo debug = new MsgTimeInfo();
    private static final String URL = "/im/msg/times";

    /**
     * Generates qid and the Date string once and reuses them in both the payload and the
     * Signature. The signature is computed from the key, the MD5 of this exact body, the same qid
     * and the same Date header value.
     */
    private void requestGroupMsgTimesInfo() {
        request = new HttpRequest2();
        request.setHost(NetworkConfig.cm + URL);
        request.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        request.setUrl("application/json");
        JSONObject object = new JSONObject();
        try {
            object.put("qid", qid);
            object.put("dzhtoken", TokenManager.getInstance().getToken());
            object.put("accid", HuiXinLoginManager.getInstance().getAccid());
        } catch (JSONException e) {
            // A JSON failure is only printed, and the body is still sent with whatever keys were
            // put before it.
            e.printStackTrace();
        }

        String body = object.toString();
        // RFC 1123 style timestamp in GMT; Locale.US keeps day and month names in English whatever
        // the device locale is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis());
        String lastUpdateTime = dateFormat.format(calendar.getTime());
        request.addHeader("Date", lastUpdateTime);
        request.addHeader("Version", AppSettings2.getInstance().getVersion()) ;

        String md5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, lastUpdateTime);
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, signature stays null and the Signature header is added with a
            // null value.
            e.printStackTrace();
        }
        request.addHeader("Signature", signature);
        request.setBody(body.getBytes());
        request.setListener(this);
        NetworkManager.getInstance().sendRequest(request);


    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Only the response to the most recently created request is used; responses to any other
        // request are ignored.
        if (request == this.request) {
            RawResponse resp = (RawResponse) response;
            byte[] bytes = resp.getData();
            // The bytes are decoded with the platform default charset.
            String str = new String(bytes);
            Gson gson = new Gson();
            // The envelope is parsed as MsgTimeResponse and only Data is kept. Err and Qid are not
            // checked, and a reply without Data sets info to null, which is then passed to the
            // callback.
            info = gson.fromJson(str, MsgTimeResponse.class).Data;
            if (callback != null) {
                callback.onCallback(info);
            }
        }
    }

    @Override
    public void netException(Request2 request, Exception e) {
        // Reports null without touching info or request; handleTimeout below does the same.
        if (callback != null) {
            callback.onCallback(null);
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        if (callback != null) {
            callback.onCallback(null);
        }
    }

    /**
     * Top-level shape of the JSON reply, which wraps the MsgTimeInfo under Data.
     */
    private class MsgTimeResponse {
        @SerializedName("Err")
        int Err;
        @SerializedName("Qid")
        String Qid;
        @SerializedName("Data")
        MsgTimeInfo Data;
    }
}
