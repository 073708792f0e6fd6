/*
 * Fetches the logged-in IM user's robot list from the IM server with a signed JSON POST, caches
 * it, and keeps a second list of the entries whose exp is 1. The singleton sends one request when
 * it is built and another on each getRobotList(callback) call made while logged in. handleResponse
 * parses the reply, replaces both cached lists and hands the full or the filtered list to the
 * single pending callback. isMyRobot and delete work only on the cached lists, which stay null or
 * empty until a successful reply arrives.
 */
package com.tencent.qcloud.timchat.model;

import android.util.Log;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.util.CheckSumBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.im.model.RobotData;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module:   GetUserRobotInfo
 */
public class UserRobotInfo implements ResponseListener2 {
    /**
     * Created lazily in getInstance under the class lock, so the constructor's first fetch runs
     * once per process.
     */
    private static UserRobotInfo instance;
    /**
     * Holds only the latest request, and handleResponse ignores replies to any other request
     * object, so an older request's reply is dropped once a newer one has been sent.
     */
    private HttpRequest2 getUserRobotRequest;
    private static final String GET_USER_ROBOT_URL = "/im/user/robot/list";

    /**
     * Null until the first successful reply, then replaced wholesale by each later one.
     */
    private List<RobotData> robotList;
    /**
     * Holds the same RobotData objects as robotList whose getExp() is 1; it is cleared and
     * refilled in place, so a reference handed out earlier changes with each reply.
     */
    private List<RobotData> availableRobotList = new ArrayList<>();

    /**
     * Only one callback can be pending: a second getRobotList call before the reply replaces the
     * first callback, which is then never called.
     */
    private CallBack callBack;
    private CallBack availableCallBack;
    /**
     * Set by the latest getRobotList call and read when the reply arrives, choosing the filtered
     * list when true and the full list when false.
     */
    private boolean returnAvailable;

    /**
     * Starts a fetch with no callback, so the cache fills in the background; unlike getRobotList,
     * this path does not check the login.
     */
    private UserRobotInfo() {
        getUserRobot();
    }

    /**
     * 获取单例
     */
    public synchronized static UserRobotInfo getInstance() {
        if (instance == null) {
            instance = new UserRobotInfo();
        }
        return instance;
    }

    /**
     * Passes false, so the callback receives the full list rather than the exp == 1 subset.
     */
    public void getRobotList(CallBack callBack) {
        getRobotList(callBack, false);
    }

    /**
     * 获取机器人列表
     */
    public void getRobotList(CallBack callBack, boolean available) {
        // When not logged in, no request is sent and this callback is never called.
        if (!HuiXinLoginManager.getInstance().checkImLoginUser()) { //尚未登录
            return;
        }

        this.callBack = callBack;
        this.returnAvailable = available;
        getUserRobot();
    }

    /**
     * Returns the live cached list, which is null before the first successful reply.
     */
    public List<RobotData> getRobotList() {
        return robotList;
    }

    public List<RobotData> getAvailableRobotList() {
        return availableRobotList;
    }

    /**
     * Linear scan of the cached list; answers false before any reply has arrived.
     */
    public boolean isMyRobot(String accid) {
        if (robotList != null) {
            for (int i = 0; i < robotList.size(); i++) {
                if (robotList.get(i).getAccid().equals(accid)) { //是自己的机器人
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Changes only the local cache; nothing is sent to the server here.
     */
    public void delete(String accid) {
        if (robotList != null) {
            for (int i = 0; i < robotList.size(); i++) {
                if (robotList.get(i).getAccid().equals(accid)) { //是自己的机器人
                    // Removes only the first match, from both robotList and availableRobotList.
                    availableRobotList.remove(robotList.get(i));
                    // The available list is updated first, while robotList.get(i) still names the
                    // entry; this remove(i) then removes by index.
                    robotList.remove(i);
                    return;
                }
            }
        }
    }

    private void getUserRobot() {
        getUserRobotRequest = new HttpRequest2();
        getUserRobotRequest.setUrl(NetworkConfig.imServerUrl + GET_USER_ROBOT_URL);
        getUserRobotRequest.setMethodPost();
        // The same random qid goes into the body and into the signature, tying the two together.
        String qid = CheckSumBuilder.generateRandom();
        getUserRobotRequest.setContentType("application/json");
        JSONObject json = new JSONObject();
        // If a put throws, the later keys are left out and the partial body is still sent.
        try {
            json.put("qid", qid);
            json.put("dzhtoken", TokenManager.getInstance().getToken());
            json.put("accid", HuiXinLoginManager.getInstance().getHuiXinAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String body = json.toString();
        //请求头格式
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String date = format.format(calendar.getTime());
        //设置date
        getUserRobotRequest.addHeader("Date", date);
        //设置version
        getUserRobotRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        //设置Signature
        String md5 = CheckSumBuilder.getMD5(body);
        // If getSignature throws, this stays null and the Signature header is added with that
        // value.
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        getUserRobotRequest.addHeader("Signature", signature);

        // Uses the platform default charset, which is UTF-8 on Android.
        getUserRobotRequest.setBody(body.getBytes());
        getUserRobotRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(getUserRobotRequest);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        //机器人列表请求
        if (request == getUserRobotRequest) {
            RawResponse r = (RawResponse) response;
            if (r == null) {
                return;
            }
            byte[] rsp = r.getData();
            String rspStr = new String(rsp);
            Log.d("UserRobotInfo", rspStr);

            // A JSONException here is swallowed, leaving both lists and any pending callback
            // unchanged.
            try {
                JSONObject root = new JSONObject(rspStr);
                String err = root.optString("Err");
                // Two status checks must pass, Err then Data.Code, both "0"; otherwise nothing
                // changes and the callback stays pending.
                if (err.equals("0")) {
                    JSONObject dataRoot = root.optJSONObject("Data");
                    String code = dataRoot.optString("Code");
                    Type type = new TypeToken<List<RobotData>>() {
                    }.getType();
                    if ("0".equals(code)) {
                        List<RobotData> result = new Gson().fromJson(dataRoot.optString("Result"), type);
                        // A missing or "null" Result makes Gson return null; the old lists are kept.
                        if (result == null) {
                            return;
                        }
                        // The available list is emptied before robotList is swapped, so it is
                        // rebuilt only from the new entries.
                        availableRobotList.clear();
                        robotList = result;
                        for (int i = 0; i < robotList.size(); i++) {
                            if (robotList.get(i).getExp() == 1) {
                                availableRobotList.add(robotList.get(i));
                            }
                        }
                        if (callBack != null) {
                            // The field is cleared before the call, so a handler that calls
                            // getRobotList again registers a new callback that is not wiped
                            // afterwards.
                            CallBack cb = callBack;
                            callBack = null;
                            if (returnAvailable) {
                                cb.handleResult(availableRobotList);
                            } else {
                                cb.handleResult(robotList);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Timeouts are ignored: a pending callback is not called and waits for a later successful
     * reply.
     */
    @Override
    public void handleTimeout(Request2 request) {

    }

    /**
     * Network errors are handled like timeouts, with no state change and no callback.
     */
    @Override
    public void netException(Request2 request, Exception e) {

    }

    /**
     * handleResult receives the live cached list, not a copy.
     */
    public interface CallBack {
        void handleResult(List<RobotData> list);
    }
}
