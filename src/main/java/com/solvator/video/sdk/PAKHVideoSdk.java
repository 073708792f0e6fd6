/*
 * Points the app at one of four server environments and, before video starts, decides whether the
 * current channel may go ahead. setEnv writes the environment's endpoints and credentials into
 * GlobalConstants. queryConfig posts to GlobalConstants.SERVICE_URL on a new thread and stores a
 * reduced config JSON in GlobalConstants.configJson. checkChannel and checkChannelX save the user
 * and channel in static fields, run queryConfig, and report through CheckChannelCallback.
 * checkChannel also keeps a channel whitelist in shared preferences, refreshed at most once a day,
 * and matches the static channelId against it. setEnv has to run first, because the requests read
 * the URLs it sets.
 */
package com.solvator.video.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.android.dazhihui.network.NetworkConfig;
import com.google.gson.Gson;
import com.openacc.core.Head;
import com.pingan.paphone.GlobalConstants;
import com.pingan.paphone.utils.HttpUtils;
import com.pingan.paphone.utils.Params;
import com.pingan.paphone.utils.SharedPrefUtils;
import com.jalvirex.mobile.account_pa.utils.PLogger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PAKHVideoSdk {

    public static final String RET_ERROR_CODE = "pakh_video_sdk_error_code";
    public static final String RET_ERROR_MSG = "pakh_video_sdk_error_msg";
    public static final String RET_SIP_MSG = "pakh_video_sdk_sip_msg";

    /**
     * Environment codes accepted by setEnv.
     */
    public static final int UAT_IN = 1;
    public static final int UAT_OUT = 2;
    public static final int FAT = 0;
    public static final int PRO = 3;

    public static final int RESULT_CODE = 1052688;
    public static final int VIDEO_PERMISSION_DENIED = 1052704;

    private static final String TAG = "PAKHVideoSdk";

    private static String userId;
    /**
     * Set by both check methods and read by isChannelExists when it matches cached whitelist
     * entries, so it must be set before that lookup runs.
     */
    public static String channelId;
    /**
     * Holds the last check outcome; every path that calls a CheckChannelCallback method sets it
     * first.
     */
    private static boolean isChannelPassed;
    /**
     * Defaults to 2, the UAT_OUT code, but the default writes no GlobalConstants fields; only a
     * call to setEnv does.
     */
    public static int env = 2;

    /**
     * Overwrites the shared endpoint and credential fields. UAT_IN and UAT_OUT assign identical
     * values, and a code outside the four cases still updates env but leaves GlobalConstants
     * unchanged.
     */
    public static void setEnv(int env) {
        PAKHVideoSdk.env = env;
        switch (env) {
            case FAT:
                // SERVICE_URL is concatenated from NetworkConfig.SERVER_ROOT at call time, so a
                // later change to SERVER_ROOT takes effect only after setEnv runs again.
                GlobalConstants.SERVICE_URL = NetworkConfig.SERVER_ROOT + "/oas/restapi/service?serviceKey=getNativeAppConfig";
                GlobalConstants.serverPath = "http://host-a.example:30074/ydkh/servlet/json";
                GlobalConstants.MCP_URL_PRE = "http://203.0.113.10:8090/eim-mcp-portal/";
                GlobalConstants.Connected_Video_Flag_URL = "http://host-a.example:30074/papp/oas/oas_video_queue.connectedVideoFlag";
                GlobalConstants.OPENACC_APP_ID = GlobalConstants.OPENACC_APP_ID_FAT;
                GlobalConstants.OPENACC_APP_SECRET = GlobalConstants.OPENACC_APP_SECRET_FAT;
                GlobalConstants.OPENACC_CHECK_CHANNEL_URL = GlobalConstants.OPENACC_CHECK_CHANNEL_URL_FAT;
                GlobalConstants.OPENACC_SAVE_HANGUP_URL = GlobalConstants.OPENACC_SAVE_HANGUP_URL_FAT;
                break;
            case UAT_IN:
                GlobalConstants.SERVICE_URL = NetworkConfig.SERVER_ROOT + "/oas/restapi/service?serviceKey=getNativeAppConfig";
                GlobalConstants.serverPath = "https://host-c.example/ydkh/servlet/json";
                GlobalConstants.MCP_URL_PRE = "http://203.0.113.10:8090/eim-mcp-portal/";
                GlobalConstants.Connected_Video_Flag_URL = "https://host-c.example/papp/oas/oas_video_queue.connectedVideoFlag";
                GlobalConstants.OPENACC_APP_ID = GlobalConstants.OPENACC_APP_ID_UAT;
                GlobalConstants.OPENACC_APP_SECRET = GlobalConstants.OPENACC_APP_SECRET_UAT;
                GlobalConstants.OPENACC_CHECK_CHANNEL_URL = GlobalConstants.OPENACC_CHECK_CHANNEL_URL_UAT;
                GlobalConstants.OPENACC_SAVE_HANGUP_URL = GlobalConstants.OPENACC_SAVE_HANGUP_URL_UAT;
                break;
            case UAT_OUT:
                GlobalConstants.SERVICE_URL = NetworkConfig.SERVER_ROOT + "/oas/restapi/service?serviceKey=getNativeAppConfig";
                GlobalConstants.serverPath = "https://host-c.example/ydkh/servlet/json";
                GlobalConstants.MCP_URL_PRE = "http://203.0.113.10:8090/eim-mcp-portal/";
                GlobalConstants.Connected_Video_Flag_URL = "https://host-c.example/papp/oas/oas_video_queue.connectedVideoFlag";
                GlobalConstants.OPENACC_APP_ID = GlobalConstants.OPENACC_APP_ID_UAT;
                GlobalConstants.OPENACC_APP_SECRET = GlobalConstants.OPENACC_APP_SECRET_UAT;
                GlobalConstants.OPENACC_CHECK_CHANNEL_URL = GlobalConstants.OPENACC_CHECK_CHANNEL_URL_UAT;
                GlobalConstants.OPENACC_SAVE_HANGUP_URL = GlobalConstants.OPENACC_SAVE_HANGUP_URL_UAT;
                break;
            case PRO:
                GlobalConstants.SERVICE_URL = NetworkConfig.SERVER_ROOT + "/oas/restapi/service?serviceKey=getNativeAppConfig";
                GlobalConstants.serverPath = "https://host-e.example/ydkh/servlet/json";
                GlobalConstants.MCP_URL_PRE = "https://host-f.example/eim-mcp-portal/";
                GlobalConstants.Connected_Video_Flag_URL = "https://host-e.example/papp/oas/oas_video_queue.connectedVideoFlag";
                GlobalConstants.OPENACC_APP_ID = GlobalConstants.OPENACC_APP_ID_PRO;
                GlobalConstants.OPENACC_APP_SECRET = GlobalConstants.OPENACC_APP_SECRET_PRO;
                GlobalConstants.OPENACC_CHECK_CHANNEL_URL = GlobalConstants.OPENACC_CHECK_CHANNEL_URL_PRO;
                GlobalConstants.OPENACC_SAVE_HANGUP_URL = GlobalConstants.OPENACC_SAVE_HANGUP_URL_PRO;
                break;
        }
    }

    /**
     * 获取服务地址等配置信息
     * @param callback onFinished获取成功，onFailed获取失败
     */
    public static void queryConfig(final Context context, final String channelId, final QueryConfigCallback callback) {
        // Each call starts its own thread to send the request, and the callback is invoked from
        // within the HTTP callback rather than on the caller's stack.
        new Thread() {
            @Override
            public void run() {
                Params params = new Params();
                params.put("source", "0");
                params.put("channelId", channelId);
                params.put("platform", "1");
                // The key is read from the "sp_sp" preferences with an empty default and sent only
                // when non-empty, so a missing key is omitted rather than sent blank.
                String sourceKey = (String) SharedPrefUtils.getValue(context, "sp_sp",
                        "sourceKey", "");
                if (!TextUtils.isEmpty(sourceKey)) {
                    params.put("sourceKey", sourceKey);
                }
                PLogger.i(TAG, params.toString());
                Params headerParams = new Params();
                HttpUtils.sendPostRequest(GlobalConstants.SERVICE_URL, headerParams, params,
                        new HttpUtils.HttpRequestCallback() {
                            @Override
                            public void onSuccess(String response) {
                                try {
                                    JSONObject result = new JSONObject(response);
                                    try {
                                        // toString(1) pretty-prints with one space of indent; if
                                        // formatting throws, the raw response is logged instead.
                                        PLogger.i(TAG, "nativeConfig response:" + result.toString(1));
                                    } catch (JSONException e) {
                                        PLogger.i(TAG, "nativeConfig response:" + response);
                                    }
                                    // A missing responseCode makes getString throw, which reaches
                                    // the outer catch and calls onFailed; any code other than "0"
                                    // also fails.
                                    if ("0".equals(result.getString("responseCode"))) {
                                        JSONObject info = new JSONObject();
                                        // serviceUrlType defaults to "1". The other string fields
                                        // default to "" through optString and the integer fields
                                        // to 0 through optInt, so absent server keys never abort
                                        // the copy.
                                        info.put("serviceUrlType", result.optString("serviceUrlType", "1"));
                                        info.put("abandonedQueueUrl", result.optString("abandonedQueueUrl"));
                                        info.put("pollingExtensionUrl", result.optString("pollingExtensionUrl"));
                                        info.put("addLogUrl", result.optString("addLogUrl"));
                                        info.put("mcpQueueInfoUrl", result.optString("mcpQueueInfoUrl"));
                                        info.put("refreshUrl", result.optString("refreshUrl"));
                                        info.put("getExtensionUrl", result.optString("getExtensionUrl"));
                                        info.put("releaseExtensionUrl", result.optString("releaseExtensionUrl"));
                                        info.put("mcpCallUrl", result.optString("mcpCallUrl"));
                                        info.put("videoCalled", result.optString("videoCalled"));
                                        info.put("setCustomType", result.optString("setCustomType"));
                                        info.put("systemId", result.optString("systemId"));
                                        info.put("registerTryNum", result.optInt("registerTryNum"));
                                        info.put("registerInterval", result.optInt("registerInterval"));
                                        info.put("picompressionMin", result.optInt("picompressionMin"));
                                        info.put("occupiedInterval", result.optInt("occupiedInterval"));
                                        info.put("screenshotsType", result.optString("screenshotsType"));
                                        info.put("carmeraType", result.optString("carmeraType"));
                                        info.put("getCarmeraURL", result.optString("getCarmeraURL"));
                                        info.put("getH5webURL", result.optString("getH5webURL"));
                                        info.put("saveVideoflowSNURL", result.optString("saveVideoflowSNURL"));
                                        // The previous configJson is replaced only on success, so
                                        // a failed query leaves the last good config in place.
                                        GlobalConstants.configJson = info.toString();
                                        if (callback != null) {
                                            callback.onFinished();
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onFailed();
                                        }
                                    }
                                } catch (JSONException e) {
                                    PLogger.w(TAG, "获取服务地址失败，失败原因：" + e.getMessage());
                                    if (callback != null) {
                                        callback.onFailed();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                                PLogger.w(TAG, "获取服务地址失败，失败原因：" + message);
                                if (callback != null) {
                                    callback.onFailed();
                                }
                            }
                        });
            }
        }.start();
    }

    /**
     * 通过渠道id检查是否需要打开视频
     *
     * @param channelId 渠道id
     * @param userId    用户id
     * @param callback  checkPassed检查通过，继续视频，checkFailed检查失败，停止视频
     */
    public static void checkChannelX(final Context context, final String channelId, final String userId,
                                     final CheckChannelCallback callback) {
        // Both outcomes of queryConfig report checkPassed here, so this variant never calls
        // checkFailed; the query only refreshes GlobalConstants.configJson.
        PAKHVideoSdk.userId = userId;
        PAKHVideoSdk.channelId = channelId;
        queryConfig(context, channelId, new QueryConfigCallback() {
            @Override
            public void onFinished() {
                isChannelPassed = true;
                callback.checkPassed();
            }

            @Override
            public void onFailed() {
                isChannelPassed = true;
                callback.checkPassed();
            }
        });
    }

    /**
     * 通过渠道id检查是否需要打开视频
     *
     * @param appId         项目的 appId
     * @param userId        用户标识
     * @param channelId     渠道id
     * @param channelIds    渠道ids
     * @param packageName   渠道编码
     * @param callback      checkPassed检查通过，继续视频，checkFailed检查失败，停止视频
     */
    public static void checkChannel(final Context context, final String appId, final String userId,
                                    final String channelId, final String[] channelIds,
                                    final String packageName, final CheckChannelCallback callback) {
        // An empty or null appId fails at once on the caller's thread, and no config or network
        // request is made.
        if(TextUtils.isEmpty(appId)){
            isChannelPassed = false;
            callback.checkFailed();
            return;
        }
        PAKHVideoSdk.userId = userId;
        PAKHVideoSdk.channelId = channelId;
        // The whitelist check runs only after the config loads; a config failure goes to onFailed
        // below and fails the check.
        queryConfig(context, channelId, new QueryConfigCallback() {
            @Override
            public void onFinished() {
                // lastCheckChannelTime defaults to 0, so the first run always refreshes. The
                // threshold is 86,400,000 ms: a check 25 hours ago triggers a refresh, one 2 hours
                // ago uses the cache.
                long lastTime = (long) SharedPrefUtils.getValue(context, "config",
                        "lastCheckChannelTime", 0L);
                if (System.currentTimeMillis() - lastTime > 1000 * 60 * 60 * 24) {
                    new Thread() {
                        @Override
                        public void run() {
                            // Joins the ids with "-", for example {"A","B","C"} becomes "A-B-C";
                            // an empty array yields "".
                            StringBuffer ids = new StringBuffer();
                            for (int i = 0; i < channelIds.length; i++) {
                                ids.append(channelIds[i]);
                                if (i != channelIds.length - 1) {
                                    ids.append("-");
                                }
                            }
                            Params headers = new Params();
                            headers.put("accessSign", "OpenID");
                            headers.put("Content-Type", "application/json");

                            try {
                                JSONObject parameter = new JSONObject();
                                parameter.put("channel_ids", ids.toString());
                                parameter.put("app_id", appId);
                                parameter.put("channel_code", packageName);
                                parameter.put("source", "2");
                                // Wraps the JSON body in the signed head/body envelope that
                                // formatRequestParam builds.
                                String params = formatRequestParam(parameter.toString());
                                PLogger.i(TAG, params);
                                HttpUtils.post(GlobalConstants.OPENACC_CHECK_CHANNEL_URL, headers, params, new HttpUtils.HttpRequestCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        try {
                                            PLogger.i(TAG, response);
                                            JSONObject result = new JSONObject(response);
                                            // A missing resCode throws into the catch below, which
                                            // passes the check. A non-"0" code clears the cache
                                            // but leaves the timestamp alone, so the next call
                                            // queries again.
                                            if (!result.getString("resCode").equals("0")) {
                                                SharedPrefUtils.setValue(context, "config",
                                                        "checkChannelResults", "");
                                                isChannelPassed = false;
                                                callback.checkFailed();
                                            } else {
                                                JSONArray array = result.getJSONArray("resBody");
                                                // The timestamp and results are saved before the
                                                // lookup, and isChannelExists reads the results back
                                                // from preferences rather than from this array.
                                                SharedPrefUtils.setValue(context, "config",
                                                        "lastCheckChannelTime", System.currentTimeMillis());
                                                SharedPrefUtils.setValue(context, "config",
                                                        "checkChannelResults", array.toString());
                                                if (isChannelExists(context)) {
                                                    isChannelPassed = true;
                                                    callback.checkPassed();
                                                } else {
                                                    isChannelPassed = false;
                                                    callback.checkFailed();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // A response that cannot be parsed passes the check,
                                            // and so does a network failure in onFailure below; an
                                            // exception while building the request fails it.
                                            e.printStackTrace();
                                            isChannelPassed = true;
                                            callback.checkPassed();
                                        }
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        isChannelPassed = true;
                                        callback.checkPassed();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                isChannelPassed = false;
                                callback.checkFailed();
                            }
                        }
                    }.start();
                } else {
                    // Within 24 hours only the cached results are consulted. The cache is not
                    // keyed by appId or channelIds, so any stored array is matched against the
                    // current channelId.
                    if (isChannelExists(context)) {
                        isChannelPassed = true;
                        callback.checkPassed();
                    } else {
                        isChannelPassed = false;
                        callback.checkFailed();
                    }
                }
            }

            @Override
            public void onFailed() {
                isChannelPassed = false;
                callback.checkFailed();
            }
        });
    }

    /**
     * The sign is the SHA-1 hex of the app secret followed by the exact body string, so the body
     * must be embedded unchanged, as it is in the returned {"head":...,"body":...} string. The
     * head is serialised by Gson.
     */
    private static String formatRequestParam(String body) {
        Head head = new Head();
        head.setAppId(GlobalConstants.OPENACC_APP_ID);
        head.setFormat("json");
        head.setOpenId("openacc");
        head.setSign(encrypt(GlobalConstants.OPENACC_APP_SECRET + body));
        head.setTimestamp(getCurrentTime());
        return "{\"head\":" + new Gson().toJson(head) + ",\"body\":" + body + "}";
    }

    /**
     * Returns true only if some cached entry has "results" equal to the static channelId and
     * "pass" equal to "1". An empty cache returns false. An entry lacking either key throws, which
     * ends the scan and returns false even if a later entry would match.
     */
    private static boolean isChannelExists(Context context) {
        String array = (String) SharedPrefUtils.getValue(context, "config",
                "checkChannelResults", "");
        if (TextUtils.isEmpty(array)) {
            return false;
        }
        try {

            JSONArray arry = new JSONArray(array);
            for (int i = 0; i < arry.length(); i++) {
                JSONObject jsonObject = (JSONObject) arry.get(i);
                String results = jsonObject.getString("results");
                String pass = jsonObject.getString("pass");
                if (results.equals(channelId) && pass.equals("1")) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String getCurrentTime() {
        // Uses the device's default locale and time zone, producing text such as "yyyy-MM-dd
        // HH:mm:ss" filled in with the local date and time.
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * Hashes the string's bytes in the platform default charset with SHA-1 and returns 40
     * lowercase hex characters, or null if SHA-1 is unavailable.
     */
    private static String encrypt(String password) {
        byte[] passwd = password.getBytes();
        try {
            MessageDigest secret = MessageDigest.getInstance("SHA-1");
            secret.update(passwd);
            return bytes2Hex(secret.digest());
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }

    /**
     * Masking with 0xFF treats each byte as unsigned, so -1 becomes "ff", and single digits are
     * zero-padded, so 0x0A becomes "0a"; every byte gives exactly two characters.
     */
    private static String bytes2Hex(byte[] bts) {
        String des = "";
        String tmp;
        for (int i = 0; i < bts.length; i++) {
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des;
    }

    /**
     * In each HTTP outcome handled by queryConfig exactly one of these is called, and the call is
     * skipped when the callback is null.
     */
    public interface QueryConfigCallback{
        void onFinished();
        void onFailed();
    }

    /**
     * Unlike QueryConfigCallback, the check methods call these without a null check, so a callback
     * must always be supplied.
     */
    public interface CheckChannelCallback {
        void checkPassed();

        void checkFailed();
    }

}
